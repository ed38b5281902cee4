package com.jetbrains.serialization

import kotlin.reflect.KClass

/**
 * Turns setting values into JSON text and back. Failures are
 * [kotlinx.serialization.SerializationException].
 */
interface JsonSerializationService {
  /**
   * Returns the JSON text of [value], or null when there is nothing to store
   */
  fun <T : Any> serialize(valueType: KClass<T>, value: T): String?

  /**
   * Reads [json] back as [valueType]
   */
  fun <T : Any> deserialize(valueType: KClass<T>, json: String): T
}
