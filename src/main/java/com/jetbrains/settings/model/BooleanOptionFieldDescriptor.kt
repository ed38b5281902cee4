/*
 * Option field bound to a Boolean setting key, reporting Boolean as its value type.
 */
package com.jetbrains.settings.model

import com.jetbrains.settings.engine.SettingKey

/**
 * Narrows settingsKey to SettingKey<Boolean> and passes the same key upward.
 */
class BooleanOptionFieldDescriptor(group: String,
                                   title: String,
                                   override val settingsKey: SettingKey<Boolean>) : OptionFieldDescriptor(group, title, settingsKey)
{
    override val valueType: FieldDescriptorType = FieldDescriptorType.Boolean
}
