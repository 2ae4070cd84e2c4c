/*
 * Serializer for an open polymorphic hierarchy rooted at baseClass. Its descriptor pairs a string
 * "type" element with a contextual "value" element and is wrapped in a ContextualDescriptor bound
 * to baseClass.
 */
package errors

import builtins.defaultSerializer
import descriptors.ContextualDescriptor
import descriptors.PolymorphicKinds
import descriptors.SerialKinds
import descriptors.buildDescriptor
import kotlin.reflect.KClass
import kotlinx.serialization.descriptors.SerialDescriptor
import serializers.PolymorphicSerializerBase

class PolymorphicSerializer<T : Any>(override val baseClass: KClass<T>) :
    PolymorphicSerializerBase<T>() {

    var classAnnotations: List<Annotation> = emptyList()

    /**
     * Built on the first read of descriptor. PUBLICATION lets racing threads each run this block
     * but all see one result, and classAnnotations set after that first read are not picked up.
     */
    val descriptorLazy = lazy(LazyThreadSafetyMode.PUBLICATION) {
        ContextualDescriptor(buildDescriptor("kotlinx.serialization.Polymorphic", PolymorphicKinds.OPEN) {
            element("type", String.defaultSerializer().descriptor)
            element("value", buildDescriptor("kotlinx.serialization.Polymorphic<${baseClass.simpleName}>", SerialKinds.CONTEXTUAL))
            annotations = classAnnotations
        }, baseClass)
    }

    override val descriptor: SerialDescriptor by descriptorLazy

    override fun toString(): String =
        "kotlinx.serialization.PolymorphicSerializer(baseClass: $baseClass)"
}
