/*
 * Lists reminder kinds, each with a lowercase string value.
 */
package app.fever2

enum class ReminderType(val value: String) {
    FeverCheck("fevercheck"),
    Medication("medication"),
    DoctorVisit("doctorvisit")
}
