/*
 * Click handler that shows a MedicationSelectionSheet built on the activity, using the sheet's
 * simple class name as the fragment tag.
 */
package app.medication2

import android.view.View
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity
import medications.selection.MedicationSelectionSheet

class ShowPrimaryDialogAction(
  private val activity: AddMedicationActivity
): (View) -> Unit {
  override fun invoke(v: View) {
    MedicationSelectionSheet(
      activity
    ).show(
      activity.supportFragmentManager, MedicationSelectionSheet::class.java.simpleName
    )
  }
}
