/*
 * Declares the write side for one structure. Each element method takes the descriptor, the element
 * index and the value, and endStructure closes with the descriptor.
 */
package codec

import errors.Serializer
import kotlinx.serialization.descriptors.SerialDescriptor

public interface StructureEncoder {
    /**
     * This is the only nullable element writer. AbstractEncoder implements every other element
     * writer except this one, shouldEncodeElementDefault and endStructure, leaving those to
     * concrete subclasses.
     */
    public fun <T> encodeNullableSerializableElement(
            descriptor: SerialDescriptor,
            index: Int,
            serializer: Serializer<T>,
            value: T?
    )

    /**
     * Returns a Boolean for each element, keyed by descriptor and index.
     */
    public fun shouldEncodeElementDefault(descriptor: SerialDescriptor, index: Int): Boolean

    public fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean)

    public fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte)

    public fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short)

    public fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int)

    public fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long)

    public fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float)

    public fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double)

    public fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char)

    public fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String)

    public fun <T> encodeSerializableElement(
            descriptor: SerialDescriptor,
            index: Int,
            serializer: Serializer<T>,
            value: T
    )

    public fun endStructure(descriptor: SerialDescriptor)
}
