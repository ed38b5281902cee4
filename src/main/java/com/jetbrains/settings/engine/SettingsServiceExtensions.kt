/*
 * Adds defaulting reads, property delegates and read-modify-write helpers over SettingsService and
 * SettingProperty. Each delegate builds a SettingKey from emptySectionName or the owner's
 * qualified class name, plus the property name and the reified type. It then either calls the
 * service or wraps the key, and nothing is cached between accesses.
 */
package com.jetbrains.settings.engine

import java.io.Serializable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

// extension methods

/**
 * Returns the current value of setting identified by [key] or default value provided by [obtainDefault]
 */
fun <T : Serializable> SettingsService.getValueOrDefault(
  key: SettingKey<T>,
  obtainDefault: () -> T
): T {
  // obtainDefault runs only when the service returns null, and its result is returned but not
  // stored.
  return getOptionValue(key) ?: obtainDefault()
}

// delegates

/**
 * Delegate property for access to setting values (note no property delegates supports for values)
 */
inline operator fun <reified T : Serializable> SettingsService.getValue(thisRef: Any, property: KProperty<*>): T? =
  getOptionValue(SettingKey(thisRef::class.qualifiedName!!, property.name, T::class))

/**
 * Delegate property to set up setting values
 */
inline operator fun <reified T : Serializable> SettingsService.setValue(thisRef: Any, property: KProperty<*>, value: T?): Unit =
  setOptionValue(SettingKey(thisRef::class.qualifiedName!!, property.name, T::class), value)

/**
 * Keys from globalKeys use emptySectionName, so same-named properties of the same type in
 * different classes build keys from identical arguments.
 */
inline fun <reified TValue : Serializable> SettingsService.globalKeys(): ReadOnlyProperty<Any, SettingKey<TValue>> {
  return object : ReadOnlyProperty<Any, SettingKey<TValue>> {
    override fun getValue(thisRef: Any, property: KProperty<*>): SettingKey<TValue> =
      SettingKey(emptySectionName, property.name, TValue::class)
  }
}

inline fun <reified TValue : Serializable> SettingsService.globalValues(): ReadOnlyProperty<Any, SettingValue<TValue>> {
  return object : ReadOnlyProperty<Any, SettingValue<TValue>> {
    override fun getValue(thisRef: Any, property: KProperty<*>): SettingValue<TValue> =
      SettingValue(SettingKey(emptySectionName, property.name, TValue::class), this@globalValues)
  }
}

inline fun <reified TValue : Serializable> SettingsService.globalProperties(): ReadOnlyProperty<Any, SettingProperty<TValue>> {
  return object : ReadOnlyProperty<Any, SettingProperty<TValue>> {
    override fun getValue(thisRef: Any, property: KProperty<*>): SettingProperty<TValue> =
      SettingProperty(SettingKey(emptySectionName, property.name, TValue::class), this@globalProperties)
  }
}

/**
 * Uses thisRef's runtime class, so subclasses get their own keys; qualifiedName is null for local
 * and anonymous classes, which makes the !! throw.
 */
inline fun <reified TValue : Serializable> SettingsService.privateValues(): ReadOnlyProperty<Any, SettingValue<TValue>> {
  return object : ReadOnlyProperty<Any, SettingValue<TValue>> {
    override fun getValue(thisRef: Any, property: KProperty<*>): SettingValue<TValue> =
      SettingValue(SettingKey(thisRef::class.qualifiedName!!, property.name, TValue::class), this@privateValues)

  }
}

inline fun <reified TValue : Serializable> SettingsService.privateProperties(): ReadOnlyProperty<Any, SettingProperty<TValue>> {
  return object : ReadOnlyProperty<Any, SettingProperty<TValue>> {
    override fun getValue(thisRef: Any, property: KProperty<*>): SettingProperty<TValue> =
      SettingProperty(SettingKey(thisRef::class.qualifiedName!!, property.name, TValue::class), this@privateProperties)
  }
}

// property extensions

fun <T : Serializable> SettingProperty<T>.updateValue(modifier: (T?) -> T) {
  valueOrNull = modifier(valueOrNull)
}

fun <T : Serializable> SettingProperty<T>.updateValue(default: T, modifier: (T) -> T) {
  // Example: with nothing stored, default 0 and modifier { it + 1 }, this writes 1; the next call
  // reads 1 and writes 2.
  valueOrNull = modifier(valueOrNull ?: default)
}

fun <T : Serializable> SettingProperty<T>.modifyValue(default: T, modifier: (T) -> Unit) {
  // The modifier mutates the value in place and the same object is then written back, so a default
  // used here is stored too.
  valueOrNull = (valueOrNull ?: default).also(modifier)
}
