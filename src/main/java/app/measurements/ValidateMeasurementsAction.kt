/*
 * Click handler that checks the selected readings against the selected timeline before assigning
 * them: on a full match they are assigned at once, otherwise a red-button dialog in one of two
 * wordings asks first, and its confirm assigns them anyway.
 */
package app.measurements

import android.view.View
import ble.device.TimelineAgeBucket
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity
import com.kaz.braunthermometer.R

class ValidateMeasurementsAction(
  private val activity: ManageMeasurementsActivity
) : (View) -> Unit {
  override fun invoke(v: View) {
    val viewModel = activity.viewModel
    val selectedMeasurements =
      viewModel.selectedMeasurements.map {
        it.reading
      }
    // True only when a timeline is selected and every reading matches; a range string naming no
    // TimelineAgeBucket fails, a missing timestamp counts as 0, and an empty selection passes.
    val selectedAgeBuckets =
      viewModel.selectedTimeline?.let { timeline ->
        selectedMeasurements.all {
          TimelineAgeBucket.values().find { range ->
            range.name == it.ageSmarRange
          }?.let { bucket ->
            TimelineAgeBucket.fromTimeline(
              timeline, it.measurementTimestamp ?: 0
            ) == bucket
          } ?: false
        }
      } ?: false
    if (!selectedAgeBuckets) {
      // Picks the unknown-age wording when any selected item's range is the string form of
      // TimelineAgeBucket.unknown.
      val allowUnknownAges =
        viewModel.measurements.any {
          it.selected &&
              it.reading.ageSmarRange ==
              TimelineAgeBucket.unknown.toString()
        }
      if (allowUnknownAges) {
        activity.showRedButtonDialogRes(
          R.string.measurement_not_match_profile_3575,
          R.string.continue_label,
          R.string.cancel, titleRes = R.string.measurement_not_match_profile_title_3575,
          onConfirm = ContinueUnknownMismatchAction(
            activity = activity
          )
        )
      } else {
        activity.showRedButtonDialogRes(
          R.string.measurement_not_match_profile,
          R.string.continue_label,
          R.string.cancel,
          titleRes = R.string.measurement_not_match_profile_title,
          onConfirm = ContinueMismatchAction(
            activity = activity
          )
        )
      }
    } else {
      viewModel.assignSelectedMeasurements()
    }
  }
}
