/*
 * Click handler that calls clear() on the manage activity's selectionTracker, whatever view was
 * clicked.
 */
package app.measurements

import android.view.View
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity

class ClearSelectionAction(
  private val activity: ManageMeasurementsActivity
) : (View) -> Unit {
  override fun invoke(v: View) {
    activity.selectionTracker.clear()
  }
}
