/*
 * Kinds of value a field descriptor can hold.
 */
package com.jetbrains.settings.model

enum class FieldDescriptorType {
    String,
    Boolean,
    Integer
}
