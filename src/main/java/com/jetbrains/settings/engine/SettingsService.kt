package com.jetbrains.settings.engine

import com.jetbrains.serialization.JsonSerializationService
import java.io.Serializable

/** Base interface to provide setting accessing  */
interface SettingsService {
  val serializationService: JsonSerializationService

  /**
   * Returns the value of setting identified by [key] or null if not set yet
   */
  fun <T : Serializable> getOptionValue(key: SettingKey<T>): T?

  /**
   * Sets new [value] of setting by [key]
   */
  fun <T : Serializable> setOptionValue(key: SettingKey<T>, value: T?)
}
