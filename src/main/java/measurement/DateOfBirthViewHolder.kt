/*
 * Shows the profile's birth date in a read-only text field. bind acts only when the item view is a
 * CustomTextInputLayout: it disables input, removes the end icon and fills in the view model's
 * birth date as formatted by the TimeFormatter. Any other view type is left unchanged.
 */
package measurement

import android.view.View
import app.data.TimeFormatter
import app.util.AppUtils.getViewHolderContext
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R

class DateOfBirthViewHolder(view: View, override val viewModel: MeasurementProfileViewModel, private val datePrinterService: TimeFormatter) : AddProfileAdapter.AddProfileViewHolder(view, viewModel) {

    override fun bind(item: AddProfileAdapter.AddProfileItem<*>) {
        (itemView as? CustomTextInputLayout)?.let { dateOfBirthText ->
            dateOfBirthText.setInputEnabled(false)
            dateOfBirthText.setHint(getViewHolderContext(this@DateOfBirthViewHolder).getString(R.string.date_of_birth) + "*")
            dateOfBirthText.text = datePrinterService.formatLocalized(viewModel.getBirthDateValue())
            dateOfBirthText.setEndIconDrawable(null)
        }
    }
}
