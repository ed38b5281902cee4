/*
 * Stores and reads typed setting values as JSON strings in java.util.prefs Preferences nodes
 * obtained from the injected factory. Each read or write first maps the SettingKey to a storage
 * key and a Preferences node via getValidKeyAndRelatedPreferences, then converts the value through
 * the JsonSerializationService. A marker string stands for an absent or null value. On read, the
 * marker becomes null, or a JVM system property for global String keys. Keys too long for the root
 * node are accepted only when their section names a loadable class.
 */
package com.jetbrains.settings.engine

import com.jetbrains.serialization.JsonSerializationService
import com.jetbrains.serialization.KotlinxSerializationService
import com.jetbrains.util.prefs.DEFAULT_PREFERENCES_FACTORY
import com.jetbrains.util.prefs.userNodeForPackage
import java.io.Serializable
import java.util.prefs.Preferences
import java.util.prefs.PreferencesFactory
import kotlinx.serialization.SerializationException
import org.apache.log4j.Logger

/**
 * Default returned by Preferences.get for a missing key and also written for null values, so a
 * stored string equal to this marker reads back as absent.
 */
private const val emptyValue = "---unspecified---"

class DefaultSettingsService(
  override val serializationService: JsonSerializationService = KotlinxSerializationService(),
  private val preferencesFactory: PreferencesFactory = DEFAULT_PREFERENCES_FACTORY
) : SettingsService {
  private val logger: Logger = Logger.getLogger(DefaultSettingsService::class.java)

  override fun <T : Serializable> getOptionValue(key: SettingKey<T>): T? {
    val (keyToRead, preferences) = key.getValidKeyAndRelatedPreferences()
    if (logger.isDebugEnabled) logger.debug("Settings | READ | key: $key")

    return when (val obtainedValue = preferences.get(keyToRead, emptyValue)) {
      emptyValue -> {
        // Fallback only for global String keys: the JVM system property named after the key, or
        // null if that property is unset.
        if (key.isGlobal() && key.valueType == String::class) System.getProperty(key.name) as T?
        else null
      }

      else -> {
        try {
          serializationService.deserialize(key.valueType, obtainedValue)
        } catch (serializationException: SerializationException) {
          // Wraps the failure with the raw stored string and expected type so callers see what
          // could not be parsed.
          throw OptionValueSerializationException(
            obtainedValue = obtainedValue,
            expectedValueType = key.valueType.toString(),
            innerException = serializationException
          )
        }
      }
    }
  }

  @Suppress("DuplicatedCode")
  override fun <T : Serializable> setOptionValue(key: SettingKey<T>, value: T?) {
    val (keyToStore, preferences) = key.getValidKeyAndRelatedPreferences()
    if (logger.isDebugEnabled) logger.debug("Settings | WRITE | key: $key")

    try {
      // A null value, or a null serializer result, stores the marker, so the next read yields null
      // or the system-property fallback.
      val jsonToSave = value?.let { serializationService.serialize(key.valueType, value) ?: emptyValue } ?: emptyValue

      preferences.put(keyToStore, jsonToSave)
    } catch (se: SerializationException) {
      // Serialization failures are logged, not rethrown, and put is skipped, so the previous
      // stored value stays.
      logger.error(se.message, se)
    }
  }

  /**
   * Resolves how exactly we're going to store the receiver key.
   * With respect the fact that [SettingKey.name] and [SettingKey.sectionName] have length restrictions
   *
   * @return [Pair] in format [ KEY-TO-STORE : PREFERENCES-TO-USE ]
   *
   * @throws NotSupportedSettingsKeyException
   */
  private fun <T : Serializable> SettingKey<T>.getValidKeyAndRelatedPreferences(): Pair<String, Preferences> {
    // Global keys use the bare name; others become "section.name".
    fun SettingKey<*>.combinedKeyString() = if(isGlobal()) name else "$sectionName.$name"

    tailrec fun preferencesForClass(javaClass: Class<*>?): Preferences {
      return when {
        javaClass == null -> preferencesFactory.userRoot()
        javaClass.isPrimitive -> preferencesFactory.userRoot()
        // Arrays resolve through their component type, recursing until a non-array class is
        // reached.
        javaClass.isArray -> preferencesForClass(javaClass.componentType)
        else -> userNodeForPackage(preferencesFactory, javaClass)
      }
    }

    fun errorMessage() = buildString {
      append("Failed to determine how to store the value by provided setting key: '${this@getValidKeyAndRelatedPreferences}'. ")
      append("The length of the setting key '${SettingKey<out Serializable>::name.name}' cannot exceed 80 ")
      append("if '${SettingKey<out Serializable>::sectionName.name}' is empty.")
      append("The total length of setting key '${SettingKey<out Serializable>::sectionName.name}' and '${SettingKey<out Serializable>::name.name}' cannot exceed 79 ")
      append("in length unless \'${SettingKey<out Serializable>::sectionName.name}\' is an existing class qualifier.")
    }

    // A name over 80 characters is rejected even before trying the class-node path, since that
    // path stores the bare name.
    if (name.length > 80) throw NotSupportedSettingsKeyException(errorMessage(), this)

    val fullKey = combinedKeyString()

    // Example: section "com.a.Foo" (9 chars) and a 71-char name give 9+1+71 = 81, so the
    // class-node branch is taken; with a 70-char name, 80 fits the root node.
    return if (fullKey.length <= 80) {
      fullKey to preferencesFactory.userRoot()
    } else {
      try {
        // An oversized combined key is accepted only when sectionName loads as a class. The bare
        // name is then stored in that class's own node under its package node.
        name to preferencesForClass(Class.forName(sectionName)).node(sectionName.substringAfterLast('.'))
      } catch (exception: ClassNotFoundException) {
        // A section that is not a loadable class name leaves no place for the oversized key.
        throw NotSupportedSettingsKeyException(errorMessage(), this)
      }
    }
  }
}
