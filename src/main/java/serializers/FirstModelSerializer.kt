/*
 * Converts FirstModel to and from a single string for kotlinx.serialization. The descriptor
 * declares a primitive STRING kind named after the class's Java name, serialize writes
 * model.toString(), and deserialize reads one string back.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import models.FirstModel

class FirstModelSerializer : KSerializer<FirstModel> {

    override val descriptor: SerialDescriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor(
        serialName = FirstModel::class.java.name,
        kind = PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): FirstModel {


        return decoder.decodeString() as FirstModel
    }

    /**
     * The stored form is exactly what FirstModel.toString returns.
     */
    override fun serialize(encoder: Encoder, model: FirstModel) {
        encoder.encodeString(model.toString())
    }
}
