/*
 * Converts FifthModel to and from a single string for kotlinx.serialization. The descriptor
 * declares a primitive STRING kind named after the class's Java name, serialize writes
 * model.toString(), and deserialize reads one string back.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import models.FifthModel

class FifthModelSerializer : KSerializer<FifthModel> {

    override val descriptor: SerialDescriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor(
        serialName = FifthModel::class.java.name,
        kind = PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): FifthModel {


        return decoder.decodeString() as FifthModel
    }

    /**
     * The stored form is exactly what FifthModel.toString returns.
     */
    override fun serialize(encoder: Encoder, model: FifthModel) {
        encoder.encodeString(model.toString())
    }
}
