/*
 * Declares how a decoder reads one structure. The typed readers take the element's descriptor and
 * index, decodeElementIndex and decodeCollectionSize return an Int, and endStructure takes the
 * same descriptor.
 */
package codec

import errors.Deserializer
import kotlinx.serialization.descriptors.SerialDescriptor
import modules.SerializerRegistry

public interface StructureDecoder {

    public val serializerRegistry: SerializerRegistry

    /**
     * previousValue defaults to null, so callers may omit it. Unlike decodeSerializableElement,
     * the result may be null.
     */
    public fun <T> decodeNullableSerializableElement(
            descriptor: SerialDescriptor,
            index: Int,
            deserializer: Deserializer<T>,
            previousValue: T? = null
    ): T?

    public fun decodeElementIndex(descriptor: SerialDescriptor): Int

    public fun decodeCollectionSize(descriptor: SerialDescriptor): Int

    public fun decodeBooleanElement(descriptor: SerialDescriptor, index: Int): Boolean

    public fun decodeByteElement(descriptor: SerialDescriptor, index: Int): Byte

    public fun decodeShortElement(descriptor: SerialDescriptor, index: Int): Short

    public fun decodeIntElement(descriptor: SerialDescriptor, index: Int): Int

    public fun decodeLongElement(descriptor: SerialDescriptor, index: Int): Long

    public fun decodeFloatElement(descriptor: SerialDescriptor, index: Int): Float

    public fun decodeDoubleElement(descriptor: SerialDescriptor, index: Int): Double

    public fun decodeCharElement(descriptor: SerialDescriptor, index: Int): Char

    public fun decodeStringElement(descriptor: SerialDescriptor, index: Int): String

    public fun decodeNotNullMark(): Boolean

    /**
     * previousValue has no default here and, like the result, is typed T rather than T?.
     */
    public fun <T> decodeSerializableElement(
            descriptor: SerialDescriptor,
            index: Int,
            deserializer: Deserializer<T>,
            previousValue: T
    ): T

    /**
     * Mirrors StructureEncoder.endStructure, taking the structure's descriptor.
     */
    public fun endStructure(descriptor: SerialDescriptor)
}
