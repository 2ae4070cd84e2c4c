package errors

import modules.SerializerModule

/**
 * A format that turns values into strings and back, using serializers from serializersModule.
 */
interface TextFormat {
    /**
     * Module of serializers used by this format.
     */
    val serializersModule: SerializerModule

    /**
     * Deserializes the given [string] into a value of type `T` using the given [deserializer].
     */
    fun <T> decodeFromString(
        deserializer: Deserializer<T>,
        string: String,
    ): T

    /**
     * Serializes the given [value] into a string using the given [serializer].
     */
    fun <T> encodeToString(serializer: Serializer<in T>, value: T): String
}
