/*
 * Stores a Joda DateTime as one string in kotlinx.serialization, under a primitive STRING
 * descriptor named after the DateTime class. Serializing writes toString(), and deserializing
 * parses that text back.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import org.joda.time.DateTime

class FourthModelSerializer : KSerializer<DateTime> {

    override val descriptor: SerialDescriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor(
        serialName = DateTime::class.java.name,
        kind = PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): DateTime {


        // DateTime.toString produces ISO-8601 text, which DateTime.parse reads back. Input that is
        // not ISO-8601 makes parse throw.
        return DateTime.parse(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, model: DateTime) {
        encoder.encodeString(model.toString())
    }
}
