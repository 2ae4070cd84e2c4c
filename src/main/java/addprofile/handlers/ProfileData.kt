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
    var name: String
        get() = firstName
        set(value) { firstName = value }

    /**
     * The profile load's names for the form fields: the date of birth as a DateTime (now while none
     * is set, as dateOfBirth) and raw, the place (zip code), the notes (allergies), the
     * vaccinations and the doctors.
     */
    var dob: org.joda.time.DateTime
        get() = org.joda.time.DateTime(dateOfBirth.millis)
        set(value) { dateOfBirthTimestamp = value.millis }
    var dobText: Long?
        get() = dateOfBirthTimestamp
        set(value) { dateOfBirthTimestamp = value }
    var placeOfBirth: String
        get() = zipCode
        set(value) { zipCode = value }
    var clinicNotes: String
        get() = allergies
        set(value) { allergies = value }
    var vaccinations: MutableList<VaccineData>
        get() = vaccines
        set(value) { vaccines = value }
    var doctors: MutableList<Doctor>
        get() = assignedDoctors
        set(value) { assignedDoctors = value }

    /** The owner of the loaded timeline; a null or empty owner makes it a user timeline. */
    var ownerUuid: String? = null
        set(value) {
            field = value
            isUserTimeline = value.isNullOrEmpty()
        }

    /** Whether the loaded profile is the one the form held as current. */
    var active: Boolean = false
}
