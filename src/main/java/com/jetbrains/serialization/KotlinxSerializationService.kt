package com.jetbrains.serialization

import kotlin.reflect.KClass
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

/**
 * [JsonSerializationService] on kotlinx.serialization. The serializer is looked up from the class at
 * run time: a built-in one for primitives and String, the generated one for a @Serializable class.
 */
class KotlinxSerializationService : JsonSerializationService {
  override fun <T : Any> serialize(valueType: KClass<T>, value: T): String? =
    Json.encodeToString(serializer(valueType.java), value)

  @Suppress("UNCHECKED_CAST")
  override fun <T : Any> deserialize(valueType: KClass<T>, json: String): T =
    Json.decodeFromString(serializer(valueType.java), json) as T
}
