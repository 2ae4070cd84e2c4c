/*
 * Confirm callback for the unknown-age mismatch dialog; it makes the same
 * assignSelectedMeasurements call as ContinueMismatchAction.
 */
package app.measurements

import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity

class ContinueUnknownMismatchAction(
  private val activity: ManageMeasurementsActivity
): () -> Unit {
  override fun invoke() {
    activity.viewModel.assignSelectedMeasurements()
  }
}
