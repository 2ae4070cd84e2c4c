/*
 * Stores a Timestamp as its toString() text under a primitive STRING descriptor for
 * kotlinx.serialization. On decoding, it extracts the numeric value from that text.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import app.time.Timestamp

class SecondModelSerializer : KSerializer<Timestamp> {

    override val descriptor: SerialDescriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor(
        serialName = Timestamp::class.java.name,
        kind = PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): Timestamp {


        // Takes the text after the first '=' and before the next ')', so "X(v=1500)" yields 1500L.
        // Without '=' or ')' the whole string is kept, and non-numeric text makes toLong throw
        // NumberFormatException.
        return Timestamp(decoder.decodeString().substringAfter('=').substringBefore(')').toLong())
    }

    override fun serialize(encoder: Encoder, model: Timestamp) {
        encoder.encodeString(model.toString())
    }
}
