/*
 * Pairs a key with a service; each read or write of valueOrNull calls that service directly, and
 * nothing is cached.
 */
package com.jetbrains.settings.engine

import java.io.Serializable

/** Property of a setting  */
data class SettingProperty<out T : Serializable>(val key: SettingKey<@UnsafeVariance T>, val service: SettingsService) {
  var valueOrNull: @UnsafeVariance T?
    get() = service.getOptionValue(key)
    set(newValue) {
      service.setOptionValue(key, newValue)
    }

  override fun toString() = "P: $key"
}
