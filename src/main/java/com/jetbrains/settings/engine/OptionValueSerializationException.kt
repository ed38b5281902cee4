/*
 * Thrown when a stored string fails to deserialize to the key's value type, keeping the raw
 * string, the expected type and the cause.
 */
package com.jetbrains.settings.engine

import kotlinx.serialization.SerializationException

class OptionValueSerializationException(
  val obtainedValue: String, val expectedValueType: String, innerException: SerializationException
) : Exception(
  "Failed to deserialize '$obtainedValue' to '$expectedValueType'. See inner exception for more details.",
  innerException
)
