/*
 * Click handler that shows a UnitsSelectionBottomSheet built on the activity, tagged with the
 * sheet's simple class name in the fragment manager.
 */
package app.medication2

import android.view.View
import app.reminders.UnitsSelectionBottomSheet
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity

class ShowSecondaryDialogAction(
  private val activity: AddMedicationActivity
): (View) -> Unit {
  override fun invoke(v: View) {
    UnitsSelectionBottomSheet(
      activity
    ).show(
      activity.supportFragmentManager, UnitsSelectionBottomSheet::class.java.simpleName
    )
  }
}
