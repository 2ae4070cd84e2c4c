/*
 * Click handler that simply calls the activity's onBackPressed, whichever view was clicked.
 */
package app.medication2

import android.view.View
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity

class OnBackClickAction(
  private val activity: AddMedicationActivity
): (View) -> Unit {
  override fun invoke(v: View) {
    activity.onBackPressed()
  }
}
