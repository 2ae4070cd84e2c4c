package addprofile.handlers

import app.chart.model.LengthMeasurement
import app.chart.model.Weight
import app.clinical.Vitals
import app.timeline.event.Doctor
import app.time.Timestamp
import com.peldero.bfc.database.model.Gender
import profileitems.ProfileItem
import profileoptions.RelationOption
import vaccine.VaccineData

data class ProfileData(
    @JvmField
    var firstName: String = "",
    var lastName: String = "",
    var dateOfBirthTimestamp: Long? = null, // Store as Long, not Timestamp
    var zipCode: String = "",
    var gender: Gender? = null,
    var height: LengthMeasurement? = null,
    var weight: Weight? = null,

    var allergies: String = "",
    var vitals  : MutableList<Vitals> = mutableListOf() ,
    var assignedDoctors: MutableList<Doctor> = mutableListOf() ,
    var vaccines: MutableList<VaccineData> = mutableListOf(),
    var profileColor: String? = null,
    var isUserTimeline: Boolean = false

) {
    /** The first name, for the Java callers that read it through a getter. */
    fun getFirstName(): String = firstName

    // Helper to get Timestamp object when needed
    var dateOfBirth: Timestamp
        get() = Timestamp(dateOfBirthTimestamp ?: Timestamp().millis)
        set(value) {
            // Only the millis are stored; until this runs, each read of dateOfBirth builds a new
            // current-time Timestamp, so two reads can differ.
            dateOfBirthTimestamp = value.millis
        }

    /** Form fields that the stored profile does not carry; empty or null until the form sets them. */
    var nickname: String = ""
    var avatar: android.net.Uri? = null
    var relation: RelationOption? = null
    var comment: String? = null
    val items: MutableList<ProfileItem> = mutableListOf()

    /** The date of birth, or null while none is set. */
    val birthDate: Timestamp?
        get() = dateOfBirthTimestamp?.let { Timestamp(it) }

    /**
     * Declared outside the constructor, so createdAt and updatedAt are left out of equals,
     * hashCode, copy and toString.
     */
    var createdAt: Timestamp? = null
    var updatedAt: Timestamp? = null

    /** The name a profile screen shows in its title: the first name, as FIRST_NAME_PARAM carries it. */
    val name: String get() = firstName
}
