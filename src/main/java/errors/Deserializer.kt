/*
 * Declares the reading side: a descriptor plus deserialize, which turns a Decoder's input into T.
 */
package errors

import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder

interface Deserializer<T> {
    val descriptor: SerialDescriptor
    fun deserialize(decoder: Decoder): T
}
