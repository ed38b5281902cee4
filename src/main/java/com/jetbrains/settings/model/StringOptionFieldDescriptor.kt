/*
 * Option field bound to a String setting key, reporting String as its value type.
 */
package com.jetbrains.settings.model

import com.jetbrains.settings.engine.SettingKey

/**
 * Overriding settingsKey narrows its type, and equals and hashCode read this override.
 */
class StringOptionFieldDescriptor(group: String,
                                  title: String,
                                  override val settingsKey: SettingKey<String>) : OptionFieldDescriptor(group, title, settingsKey)
{
    override val valueType: FieldDescriptorType = FieldDescriptorType.String
}
