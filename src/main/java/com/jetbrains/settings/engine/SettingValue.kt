package com.jetbrains.settings.engine

import java.io.Serializable

/** Read-only value of a setting  */
data class SettingValue<out T : Serializable>(val key: SettingKey<@UnsafeVariance T>, val service: SettingsService) {
  /**
   * Nothing is cached: every read goes to service.
   */
  val valueOrNull: T?
    get() = service.getOptionValue(key)
}
