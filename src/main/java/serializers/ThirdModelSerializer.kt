/*
 * Converts ThirdModel to and from a single string for kotlinx.serialization. The descriptor
 * declares a primitive STRING kind named after the class's Java name, serialize writes
 * model.toString(), and deserialize reads one string back.
 */
package serializers

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

import models.ThirdModel

class ThirdModelSerializer : KSerializer<ThirdModel> {

    override val descriptor: SerialDescriptor = kotlinx.serialization.descriptors.PrimitiveSerialDescriptor(
        serialName = ThirdModel::class.java.name,
        kind = PrimitiveKind.STRING
    )

    override fun deserialize(decoder: Decoder): ThirdModel {


        return decoder.decodeString() as ThirdModel
    }

    /**
     * The stored form is exactly what ThirdModel.toString returns.
     */
    override fun serialize(encoder: Encoder, model: ThirdModel) {
        encoder.encodeString(model.toString())
    }
}
