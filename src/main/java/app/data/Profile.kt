/*
 * Plain immutable holder for one person's profile: name, birth date, zip code, gender, body
 * measurements with their own timestamps, allergies, vitals, doctors, vaccines and a colour. It
 * has no behaviour beyond a readable toString.
 */
package app.data

import app.chart.model.LengthMeasurement
import app.chart.model.Weight
import app.clinical.Vitals
import app.timeline.event.Doctor
import com.peldero.bfc.database.model.Gender

class Profile(
    val firstName: String,
    val lastName: String,
    val dateOfBirthTimestamp: Long,
    val zipCode: String,
    val gender: Gender?,
    val height: LengthMeasurement?,
    val weight: Weight?,
    val heightTimestamp: Long?,
    val weightTimestamp: Long?,
    val allergies: String,
    val vitals: List<Vitals>,
    val assignedDoctors: List<Doctor>,
    val vaccines: List<Vaccine>?,
    val profileColor: String?
) {
    /**
     * Vaccine record with an optional id and optional names, a date stored as a Long timestamp,
     * and a note.
     */
    class Vaccine(val id: String?, val names: List<String>?, val dateTimestamp: Long, val note: String, index: Int)

    /**
     * Profile is a plain class, not a data class, so the default toString would show only the
     * class name and hash. Here single quotes wrap only the non-null String fields; profileColor
     * is printed without them.
     */
    override fun toString(): String =
        "Profile(" +
                "firstName='$firstName', " +
                "lastName='$lastName', " +
                "dateOfBirthTimestamp=$dateOfBirthTimestamp, " +
                "zipCode='$zipCode'" +
                ", gender=$gender" +
                ", height=$height" +
                ", weight=$weight" +
                ", heightTimestamp=$heightTimestamp" +
                ", weightTimestamp=$weightTimestamp" +
                ", allergies='$allergies'" +
                ", vitals=$vitals" +
                ", assignedDoctors=$assignedDoctors" +
                ", vaccines=$vaccines" +
                ", profileColor=$profileColor" +
                ")"
}
