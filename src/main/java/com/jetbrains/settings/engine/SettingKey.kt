package com.jetbrains.settings.engine

import java.io.Serializable
import kotlin.reflect.KClass

/**
 * Key scheme of the settings
 *
 * Demonstrates from outer object to inner one
 *
 * @property sectionName defines the nearest holder name
 * @property name defines property name
 * @property valueType defines [T] of the setting
 */
data class SettingKey<T : Serializable>(
  val sectionName: String, val name: String, val valueType: KClass<T>
) {
  /**
   * Used in log lines and exception messages. A global key prints an empty section before the
   * first separator.
   */
  override fun toString(): String {
    return "$sectionName:::$name:::${valueType.qualifiedName}"
  }
}
