/*
 * Fills the read-only height row of the measurement profile from the repository's heightEntry,
 * which loadProfile sets. The view model's unit system picks the format: metric shows centimeters,
 * both imperial systems show feet and inches, and any other system leaves the field and date as
 * they were. Without an entry both texts are emptied, and the history button is hidden in every
 * case.
 */
package measurement

import android.view.View
import android.widget.Button
import android.widget.TextView
import org.joda.time.DateTime as b_2
import app.fever2.LengthUnit
import app.prefs.UnitSystem
import app.ui.pickers.setGone
import app.util.AppUtils.getViewHolderContext
import app.support.AppUtils.formatNumber
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import java.text.DecimalFormat
import units.heightToLength

class HeightViewHolder(view: View, override val viewModel: MeasurementProfileViewModel) : AddProfileAdapter.AddProfileViewHolder(view, viewModel) {

    override fun bind(item: AddProfileAdapter.AddProfileItem<*>) {
        itemView.findViewById<TextView>(R.id.headerText).setText(R.string.height)
        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).setHint(R.string.height)
        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).setInputEnabled(false)
        when (viewModel.unitSystem) {
            UnitSystem.METRIC -> {
                // heightEntry is a whole history pair; only its first half is the height.
                val height =  viewModel.timelineRepository.heightEntry?.first

                if (height == null) {
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = ""
                    itemView.findViewById<TextView>(R.id.date).setText("")
                } else {
                    // Entries stored in another unit are converted and printed with at most two
                    // decimals, e.g. a converted 68.5789 shows as "68.58 cm"; centimeter entries
                    // go through formatNumber instead.
                    if (height.unit != LengthUnit.Centimeters.code) {
                        val df = DecimalFormat("#.##")
                        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = String.format("%s cm",  heightToLength(height)?.convertTo(LengthUnit.Centimeters)?.let { df.format(it) })
                    } else {
                        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = String.format("%s cm", heightToLength(height)?.convertTo(LengthUnit.Centimeters)?.let { it.formatNumber() })
                    }
                    // The logged-on line is written only when the entry has a creation timestamp,
                    // which is wrapped in a Joda DateTime and short-formatted by the view model.
                    height.userCreatedTimestamp?.let {
                        itemView.findViewById<TextView>(R.id.date).setText( getViewHolderContext(this@HeightViewHolder).getString(R.string.logged_on,  viewModel.formatDate(b_2(it))))
                    }
                }
            }
            UnitSystem.IMPERIAL_US,
            UnitSystem.IMPERIAL -> {
                val height =  viewModel.timelineRepository.heightEntry?.first
                if (height == null) {
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = ""
                    itemView.findViewById<TextView>(R.id.date).setText("")
                } else {
                    // toFeetAndInches gives a (feet, inches) pair; %d needs both to be integer
                    // types, otherwise String.format throws.
                    heightToLength(height)?.toFeetAndInches()?.let { heightRounded ->
                        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).text = String.format("%d ft %d in", heightRounded.first, heightRounded.second)
                    }
                    height.userCreatedTimestamp?.let {
                        itemView.findViewById<TextView>(R.id.date).setText( getViewHolderContext(this@HeightViewHolder).getString(R.string.logged_on,  viewModel.formatDate(b_2(it))))
                    }
                }
            }
            else -> {
            }
        }
        itemView.findViewById<Button>(R.id.viewHistory).setGone()
    }
}
