/*
 * Base Encoder that also serves as its own StructureEncoder. Every typed element call first calls
 * encodeElement with the descriptor and index, then writes the value through the matching
 * single-value method. Subclasses therefore supply the primitive writers, encodeElement and the
 * remaining structure hooks.
 */
package codec

import errors.Serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

// encodeElement is called before each element, but its result is ignored: every value is written.
public abstract class AbstractEncoder : Encoder, StructureEncoder {
    abstract override fun encodeBoolean(value: Boolean)
    abstract override fun encodeByte(value: Byte)
    abstract override fun encodeShort(value: Short)
    abstract override fun encodeInt(value: Int)
    abstract override fun encodeLong(value: Long)
    abstract override fun encodeFloat(value: Float)
    abstract override fun encodeDouble(value: Double)
    abstract override fun encodeString(value: String)
    abstract override fun <T> encodeSerializableValue(serializer: Serializer<T>, value: T)
    /**
     * Receives the descriptor and index before each element value is written.
     */
    abstract fun encodeElement(descriptor: SerialDescriptor, index: Int): Boolean

    /**
     * Writes nothing, so a non-null value carries no marker ahead of it.
     */
    override fun encodeNotNullMark() {}

    /**
     * These element writers are final, so subclasses change element output only through
     * encodeElement and the single-value writers, not by overriding this pairing.
     */
    final override fun encodeBooleanElement(descriptor: SerialDescriptor, index: Int, value: Boolean) {
        encodeElement(descriptor, index)
        encodeBoolean(value)
    }

    final override fun encodeByteElement(descriptor: SerialDescriptor, index: Int, value: Byte) {
        encodeElement(descriptor, index)
        encodeByte(value)
    }

    final override fun encodeShortElement(descriptor: SerialDescriptor, index: Int, value: Short) {
        encodeElement(descriptor, index)
        encodeShort(value)
    }

    final override fun encodeIntElement(descriptor: SerialDescriptor, index: Int, value: Int) {
        encodeElement(descriptor, index)
        encodeInt(value)
    }

    final override fun encodeLongElement(descriptor: SerialDescriptor, index: Int, value: Long) {
        encodeElement(descriptor, index)
        encodeLong(value)
    }

    final override fun encodeFloatElement(descriptor: SerialDescriptor, index: Int, value: Float) {
        encodeElement(descriptor, index)
        encodeFloat(value)
    }

    final override fun encodeDoubleElement(descriptor: SerialDescriptor, index: Int, value: Double) {
        encodeElement(descriptor, index)
        encodeDouble(value)
    }

    /**
     * There is no char writer here, so a Char goes out as a one-character string: 'x' becomes
     * encodeString("x").
     */
    final override fun encodeCharElement(descriptor: SerialDescriptor, index: Int, value: Char) {
        encodeElement(descriptor, index)
        encodeString(value.toString())
    }

    final override fun encodeStringElement(descriptor: SerialDescriptor, index: Int, value: String) {
        encodeElement(descriptor, index)
        encodeString(value)
    }

    /**
     * collectionSize is dropped, and a collection opens exactly like a structure. Any length in
     * the output must therefore come from beginStructure.
     */
    override fun beginCollection(descriptor: SerialDescriptor, collectionSize: Int): StructureEncoder {
        return beginStructure(descriptor)
    }

    /**
     * Nested values follow the same order: encodeElement runs first, then encodeSerializableValue
     * with the given serializer.
     */
    override fun <T> encodeSerializableElement(descriptor: SerialDescriptor, index: Int, serializer: Serializer<T>, value: T) {
        encodeElement(descriptor, index)
        encodeSerializableValue(serializer, value)
    }
}
