/*
 * Fills the read-only weight row of the measurement profile from the repository's weightEntry, the
 * same way the height row is filled. Metric shows kilograms, both imperial systems show pounds and
 * ounces, and other systems leave the texts untouched. Unlike the height row, it shows a history
 * button in update mode when the profile has measurements. That button opens
 * MeasurementHistoryActivity for the loaded timeline with IS_EDIT false.
 */
package measurement

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import org.joda.time.DateTime as b_2
import app.fever2.WeightUnit
import app.prefs.UnitSystem
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.AppUtils.getViewHolderContext
import app.support.AppUtils.formatNumber
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.profile.addprofile.history.MeasurementHistoryActivity
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import java.text.DecimalFormat
import units.weightToMass

class WeightViewHolder(view: View, override val viewModel: MeasurementProfileViewModel) : AddProfileAdapter.AddProfileViewHolder(view, viewModel) {

    override fun bind(item: AddProfileAdapter.AddProfileItem<*>) {
        itemView.findViewById<TextView>(R.id.headerText).setText(R.string.weight)
        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).setHint(R.string.weight)
        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).setInputEnabled(false)
        when (viewModel.unitSystem) {
            UnitSystem.METRIC -> {
                // Only the pair's second half is the weight; with no entry both texts are cleared.
                val weight =  viewModel.timelineRepository.weightEntry?.second

                if (weight == null) {
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = ""
                    itemView.findViewById<TextView>(R.id.date).setText("")
                } else {
                    // Non-kilogram entries are converted and printed with at most two decimals,
                    // e.g. a converted 3.456 shows as "3.46 kg"; kilogram entries use
                    // formatNumber.
                    if (weight.unit != WeightUnit.Kilograms.code) {
                        val df = DecimalFormat("#.##")
                        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = String.format("%s kg",  weightToMass(weight)?.convertTo(WeightUnit.Kilograms)?.let { df.format(it) })
                    } else {
                        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = String.format("%s kg", weightToMass(weight)?.convertTo(WeightUnit.Kilograms)?.let { it.formatNumber() })
                    }
                    weight.userCreatedTimestamp?.let {
                        itemView.findViewById<TextView>(R.id.date).setText( getViewHolderContext(this@WeightViewHolder).getString(R.string.logged_on,  viewModel.formatDate(b_2(it))))
                    }
                }
            }
            UnitSystem.IMPERIAL_US,
            UnitSystem.IMPERIAL -> {
                val weight =  viewModel.timelineRepository.weightEntry?.second
                if (weight == null) {
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = ""
                    itemView.findViewById<TextView>(R.id.date).setText("")
                } else {
                    // toPoundsAndOunces yields a (pounds, ounces) pair, both printed with %d, so
                    // each must be an integer type.
                    weightToMass(weight)?.toPoundsAndOunces()?.let { weightRounded ->
                        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = String.format("%d lbs %d oz", weightRounded.first, weightRounded.second)
                    }
                    // The date line is set only for entries that carry a creation timestamp.
                    weight.userCreatedTimestamp?.let {
                        itemView.findViewById<TextView>(R.id.date).setText( getViewHolderContext(this@WeightViewHolder).getString(R.string.logged_on,  viewModel.formatDate(b_2(it))))
                    }
                }
            }
            else -> {
            }
        }
        // Visibility is re-evaluated on every bind, so a change of mode or measurement state
        // appears on the next bind.
        if (viewModel.mode == AddProfileViewModel.ProfileMode.UPDATE_PROFILE && viewModel.hasMeasurements) {
            itemView.findViewById<Button>(R.id.viewHistory).setVisible()
        } else {
            itemView.findViewById<Button>(R.id.viewHistory).setGone()
        }
        // The listener is attached even while the button is hidden. It reads timelineUuid at click
        // time, which throws if loadProfile never ran on this repository.
        itemView.findViewById<Button>(R.id.viewHistory).setOnSafeClickListener {
            val context = getViewHolderContext(this@WeightViewHolder)
            val timelineUuid = viewModel.timelineRepository.timelineUuid
            Intent(context, MeasurementHistoryActivity::class.java).apply {
                putExtra("TIMELINE_UUID_PARAM", timelineUuid)
                putExtra("IS_EDIT", false)
                context.startActivity(this)
            }
        }
    }
}
