/*
 * Base for fields tied to a setting key, giving them value equality on group, title and key, so
 * two descriptors of the same setting match.
 */
package com.jetbrains.settings.model

import com.jetbrains.settings.engine.SettingKey

abstract class OptionFieldDescriptor(override val group: String,
                                     override val title: String,
                                     open val settingsKey: SettingKey<*>) : FieldDescriptor {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The exact runtime class must match, so a Boolean and a String descriptor with identical
        // group, title and key are unequal.
        if (javaClass != other?.javaClass) return false

        other as OptionFieldDescriptor

        if (group != other.group) return false
        if (title != other.title) return false
        if (settingsKey != other.settingsKey) return false

        return true
    }

    /**
     * Combines the same three fields that equals compares, keeping the hashes of equal descriptors
     * equal.
     */
    override fun hashCode(): Int {
        var result = group.hashCode()
        result = 31 * result + title.hashCode()
        result = 31 * result + settingsKey.hashCode()
        return result
    }

}
