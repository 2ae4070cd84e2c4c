/*
 * Click handler that asks for confirmation before deleting the selected measurements, using their
 * count in the dialog's title and message.
 */
package app.measurements

import android.view.View
import com.peldero.bfc.extensions.showConfirmDialog
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity
import com.kaz.braunthermometer.R

class ConfirmDeleteAction(
  private val activity: ManageMeasurementsActivity
): (View) -> Unit  {
  override fun invoke(v: View) {
    // Taken once here, so confirming deletes exactly the readings selected at click time, even if
    // the selection changes while the dialog is open.
    val selectedMeasurements =
      activity.viewModel.selectedMeasurements.map {
        it.reading
      }
    val title = activity.getString(R.string.delete_measurement_confirm_title, selectedMeasurements.size)
    val message = activity.getString(R.string.delete_measurement_confirm_content, selectedMeasurements.size)
    val confirm = activity.getString(R.string.confirm)
    val cancel = activity.getString(R.string.cancel)
    activity.showConfirmDialog(
      message = message,
      positiveButton = confirm,
      negativeButton = cancel,
      title = title,
      onConfirm = DeleteMeasurementsAction(
        activity = activity,
        items = selectedMeasurements
      )
    )
  }
}
