/*
 * Dialog confirm callback that assigns the selected measurements through the view model, going
 * ahead despite the mismatch.
 */
package app.measurements

import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity

class ContinueMismatchAction(
  private val activity: ManageMeasurementsActivity
): () -> Unit {
  override fun invoke() {
    activity.viewModel.assignSelectedMeasurements()
  }
}
