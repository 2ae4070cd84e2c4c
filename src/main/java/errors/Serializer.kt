/*
 * Declares the writing side: serialize emits a T through an Encoder, described by descriptor.
 */
package errors

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Encoder

interface Serializer<T> {

    fun serialize(encoder: Encoder, value: T)
    val descriptor: SerialDescriptor
}
