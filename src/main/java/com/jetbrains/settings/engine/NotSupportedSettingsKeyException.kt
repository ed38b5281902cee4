/*
 * Thrown when a setting key cannot be mapped to storage; keeps the rejected key.
 */
package com.jetbrains.settings.engine

class NotSupportedSettingsKeyException(
  message: String,
  val relatedKey: SettingKey<*>
) : Exception("$message | KEY: $relatedKey")
