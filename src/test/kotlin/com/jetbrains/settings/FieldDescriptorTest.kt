/*
 * Checks that BasicFieldDescriptor keeps its constructor arguments or falls back to the
 * FieldDescriptor defaults, and that the option field descriptors take their valueType from their
 * kind and compare by value.
 */
package com.jetbrains.settings

import com.jetbrains.settings.engine.SettingKey
import com.jetbrains.settings.engine.settingKey
import com.jetbrains.settings.model.*
import org.junit.jupiter.api.Assertions.*
import org.junit.jupiter.api.Test

class FieldDescriptorTest {
  @Test
  fun `field descriptors keep their values, defaults and equality`() {
    // With only group, title and valueType given, the other members read null, false, true and
    // null.
    val basic = BasicFieldDescriptor("g", "t", valueType = FieldDescriptorType.Integer)
    assertEquals(listOf(null, false, true, null), listOf(basic.description, basic.isMasked, basic.isMandatory, basic.defaultValue()))
    val masked = BasicFieldDescriptor("g", "t", "d", FieldDescriptorType.String, true, false) { "x" }
    assertEquals(listOf("d", true, false, "x"), listOf(masked.description, masked.isMasked, masked.isMandatory, masked.defaultValue()))

    val key = settingKey<String>("", "k")
    // The unchecked cast reuses the String key as a Boolean key, and only the valueType is checked
    // for it.
    @Suppress("UNCHECKED_CAST")
    val flag = BooleanOptionFieldDescriptor("g", "t", key as SettingKey<Boolean>)
    val text = StringOptionFieldDescriptor("g", "t", key)
    assertEquals(FieldDescriptorType.Boolean, flag.valueType)
    assertEquals(FieldDescriptorType.String, text.valueType)
    assertEquals(listOf(null, false, true, null), listOf(text.description, text.isMasked, text.isMandatory, text.defaultValue()))
    // A fresh key with the same section and name gives an equal descriptor with the same hash
    // code.
    val same = StringOptionFieldDescriptor("g", "t", settingKey("", "k"))
    assertEquals(same, text)
    assertEquals(same.hashCode(), text.hashCode())
    assertNotEquals(StringOptionFieldDescriptor("g", "other", settingKey("", "k")), text)
    // The cast to Any allows comparing two descriptor classes, which differ even with the same
    // texts and key.
    assertNotEquals(flag as Any, text)
  }
}
