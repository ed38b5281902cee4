/*
 * Describes a settings field entirely through constructor values, with an optional description,
 * masking, a mandatory flag and a lazily evaluated default.
 */
package com.jetbrains.settings.model

/**
 * Generated equality includes the defaultValue lambda, which is compared by reference.
 */
data class BasicFieldDescriptor(override val group: String,
                                override val title: String,
                                override val description: String? = null,
                                override val valueType: FieldDescriptorType,
                                override val isMasked:Boolean = false,
                                override val isMandatory:Boolean = true,
                                override val defaultValue: () -> Any? = {null}): FieldDescriptor
