@file:JvmName("SettingKeyKt")

package com.jetbrains.settings.engine

import java.io.Serializable
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Defines name of the [SettingKey] that is declared globally and isn't related to any particular class
 */
const val emptySectionName = ""

/**
 * Global means exactly the empty section name. Such keys are stored under the bare name.
 */
fun SettingKey<*>.isGlobal() = sectionName == emptySectionName

/**
 * The reified T fixes the value class at the call site. Type arguments of generic value types are
 * erased.
 */
inline fun <reified T : Serializable> settingKey(sectionName: String, name: String) =
  SettingKey(sectionName, name, T::class)

/**
 * This function supports global [SettingKey] definition
 *
 * [SettingKey.sectionName] is always [emptySectionName]
 * and [SettingKey.name] is taken from the provided [property]
 */
inline fun <reified T : Serializable> Any.globalSettingKeyFor(property: KProperty<*>) = SettingKey(
  sectionName = emptySectionName, name = property.name, valueType = T::class
)

/**
 * This function supports class/interface-related [SettingKey] definition
 *
 * [SettingKey.sectionName] is the qualified name of the receiver's class
 * and [SettingKey.name] is taken from the provided [property]
 */
inline fun <reified T : Serializable> Any.privateSettingKeyFor(property: KProperty<*>) = SettingKey(
  sectionName = this::class.qualifiedName!!, name = property.name, valueType = T::class
)

/**
 * Property delegate supports only global [SettingKey] creation.
 *
 * [SettingKey.sectionName] is always [emptySectionName]
 * and [SettingKey.name] takes name from the property this delegate is assigned to
 */
inline fun <reified T : Serializable> globalSettingKeys() = object : ReadOnlyProperty<Any, SettingKey<T>> {
  // A new but equal key is built on every access, so equality relies on data class comparison.
  override fun getValue(thisRef: Any, property: KProperty<*>) = SettingKey(
    sectionName = emptySectionName, name = property.name, valueType = T::class
  )
}

/**
 * Property delegate supports only [SettingKey] creation for the hold class/interface.
 *
 * [SettingKey.sectionName] is the qualified name of the holder's class
 * and [SettingKey.name] takes name from the property this delegate is assigned to
 */
inline fun <reified T : Serializable> privateSettingKeys() = object : ReadOnlyProperty<Any, SettingKey<T>> {
  // Uses the runtime class of thisRef, so subclasses get their own section. Anonymous or local
  // holders have no qualified name and throw.
  override fun getValue(thisRef: Any, property: KProperty<*>) = SettingKey(
    sectionName = thisRef::class.qualifiedName!!,
    name = property.name,
    valueType = T::class
  )
}
