/*
 * Click handler that shows FilterMeasurementsFragment, with the activity as filter callback and
 * the allowed age-group ordinals in its arguments.
 */
package app.measurements

import android.os.Bundle
import android.view.View
import com.peldero.bfc.ui.measurements.manage.ManageMeasurementsActivity

class OpenFiltersAction(
  private val activity: ManageMeasurementsActivity
): (View) -> Unit {
  override fun invoke(v: View) {
    FilterMeasurementsFragment(
      filterCallback = activity
    ).apply {
      setArguments(Bundle().apply {
        // Copied into an ArrayList, the type putIntegerArrayList requires.
        putIntegerArrayList(
          "filtersKey",
          ArrayList(this@OpenFiltersAction.activity.viewModel.allowedAgeGroupOrdinals)
        )
      })
    }.show(
      activity.supportFragmentManager,
      FilterMeasurementsFragment.TAG
    )
  }
}
