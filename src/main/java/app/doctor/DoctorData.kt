/*
 * Holds one doctor's editable fields, with a random uuid as its identity. Equality covers the
 * uuid, the six text fields and the related profiles taken as an unordered collection.
 */
package app.doctor

import app.timeline.event.Doctor
import java.util.UUID

data class DoctorData(
    val uuid: String = UUID.randomUUID().toString(),
    val relatedProfiles: MutableList<Doctor> = ArrayList(),
    var name: String = "",
    var specialization: String = "",
    var phone: String = "",
    var email: String = "",
    var address: String = "",
    var notes: String = ""
) {
    /** The create-doctor screen reads the phone under this name. */
    val phoneNumber: String get() = phone

    /**
     * Profiles match by equal size plus containsAll, so [A, B] equals [B, A]. Two fresh instances
     * differ in uuid and so compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as DoctorData
        if (uuid != other.uuid) return false
        if (name != other.name) return false
        if (specialization != other.specialization) return false
        if (phone != other.phone) return false
        if (email != other.email) return false
        if (address != other.address) return false
        if (notes != other.notes) return false
        // Related profiles are compared regardless of their order
        return other.relatedProfiles.size == relatedProfiles.size &&
                other.relatedProfiles.containsAll(relatedProfiles)
    }

    /**
     * Leaves relatedProfiles out, so profile order, which equals ignores, cannot change the hash.
     * Editing any var field does change it.
     */
    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + specialization.hashCode()
        result = 31 * result + phone.hashCode()
        result = 31 * result + email.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + notes.hashCode()
        return result
    }
}
