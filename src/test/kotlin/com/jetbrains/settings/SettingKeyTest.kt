/*
 * Checks the section and name that each key helper gives: the global ones use an empty section,
 * the private ones the holder's qualified class name, and the type argument sets the value type.
 */
package com.jetbrains.settings

import com.jetbrains.settings.engine.*
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class Keys(service: SettingsService) {
  /**
   * The value is never read, and the property only serves as a reference for the key helpers.
   */
  val theme = "unused"
  val global by globalSettingKeys<String>()
  val private by privateSettingKeys<Int>()
  val shared by service.globalKeys<Boolean>()
}

class SettingKeyTest {
  @Test
  fun `key helpers give the documented section and name`() {
    val keys = Keys(DefaultSettingsService())
    assertEquals(SettingKey("a.B", "n", String::class), settingKey<String>("a.B", "n"))
    assertEquals(SettingKey("", "theme", String::class), keys.globalSettingKeyFor<String>(Keys::theme))
    assertEquals(SettingKey("com.jetbrains.settings.Keys", "theme", String::class), keys.privateSettingKeyFor<String>(Keys::theme))
    assertEquals(SettingKey("", "global", String::class), keys.global)
    assertEquals(SettingKey("com.jetbrains.settings.Keys", "private", Int::class), keys.private)
    assertEquals(SettingKey("", "shared", Boolean::class), keys.shared)
    // The text form joins section, name and value type with ":::", so an empty section leaves it
    // starting with the separator.
    assertEquals(":::shared:::kotlin.Boolean", keys.shared.toString())
  }
}
