/*
 * Callback that receives the name and key of the picked medication.
 */
package medications.selection

interface MedicationSelectListener {
    fun onMedicationSelected(medicationName: String, medicationKey: String)
}
