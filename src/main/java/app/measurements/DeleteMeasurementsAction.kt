/*
 * Confirm callback that deletes the given readings via viewModel.model, first pushing true into
 * loadingState.
 */
package app.measurements

import app.clinical.PendingTemperatureReading
import app.util.DisposableBinder
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity

class DeleteMeasurementsAction(
  private val activity: ManageMeasurementsActivity,
  private val items: List<PendingTemperatureReading>
) : () -> Unit {
  override fun invoke() {
    val viewModel = activity.viewModel
    viewModel.loadingState.onNext(true)
    // The two ManageViewModelListener instances, kinds 2 and 3, go to d, and the result is handed
    // to DisposableBinder along with the view model.
    DisposableBinder.bind(
      viewModel.model.deleteMeasurements(
        items
      ).d(
        ManageViewModelListener(viewModel, 2),
        ManageViewModelListener(viewModel, 3)
      ),
      viewModel
    )
  }
}
