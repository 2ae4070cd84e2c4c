/*
 * Callback through which a unit row reports the MedicationUnitData the user picked.
 */
package app.reminders

import app.medication2.MedicationUnitData

interface UnitSelectionListener {
    fun onUnitSelected(unit: MedicationUnitData)
}
