/*
 * Reacts to a thermometer type being picked on the manual-temperature screen. It shows the site
 * group that matches the type and clears the type field's error and warning. It then writes the
 * type's label into the field, stores the type on the view model's reading and republishes whether
 * unsaved changes exist.
 */
package app.garrevel

import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.ui.pickers.setGone
import app.ui.pickers.setVisible
import com.peldero.bfc.model.ThermometerType
import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import kotlin.jvm.internal.Lambda

class MeasurementTypeSelectedAction(private val activity: AddManualTemperatureActivity) :
    Lambda<Unit>(2), Function2<Int, ThermometerType, Unit> {
    override fun invoke(p1: Int, item: ThermometerType) {
        // Stick and TwoInOne reload measurement sites and show only their own group; any other
        // type hides both groups and loads nothing.
        when (item) {
            ThermometerType.Stick -> {
                activity.viewModel.loadMeasurementSites()
                activity.findViewById<Group>(R.id.twoInOneMeasurementSite).setGone()
                activity.findViewById<Group>(R.id.stickMeasurementSite).setVisible()
            }
            ThermometerType.TwoInOne -> {
                activity.viewModel.loadMeasurementSites()
                activity.findViewById<Group>(R.id.twoInOneMeasurementSite).setVisible()
                activity.findViewById<Group>(R.id.stickMeasurementSite).setGone()
            }
            else -> {
                activity.findViewById<Group>(R.id.stickMeasurementSite).setGone()
                activity.findViewById<Group>(R.id.twoInOneMeasurementSite).setGone()
            }
        }

        // The error and warning are cleared for every type, since any pick satisfies the type
        // field.
        activity.findViewById<CustomTextInputLayout>(R.id.thermometerType).isErrorEnabled = false
        activity.findViewById<TextView>(R.id.typeWarning).setGone()
        activity.findViewById<CustomTextInputLayout>(R.id.thermometerType).text = activity.thermometerTypeLabel(item)
        // The reading is updated before hasUnsavedChanges runs, so the emitted flag already counts
        // this pick.
        activity.viewModel.reading.type = item
        activity.viewModel.hasChanges.onNext(activity.viewModel.hasUnsavedChanges())
    }
}
