/*
 * Shows the date-of-birth field and lets the user pick the date from a dialog instead of typing
 * it. bind fills the field from the view model and tints the hint by whether the field holds text.
 * Each tap opens a DatePickerDialog seeded from the current birth date, and the picked result goes
 * to an ActionDispatcher that holds this holder and the field. The holder needs a TimeFormatter to
 * print the date and the FragmentManager that shows the dialog.
 */
package app.profile.doctor

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import app.data.TimeFormatter
import app.device3.TimestampUtils
import app.dispatch2.ActionDispatcher
import app.garrevel.ViewClickHandler
import app.ui.pickers.setOnSafeClickListener
import app.util.AppUtils
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import common.DatePickerDialog
import common.MonthFormat
import app.time.Timestamp
import java.util.Calendar
import java.util.Locale

class DateOfBirthHolder(
    view: View,
    viewModel: AddProfileViewModel,
    val datePrinterService: TimeFormatter,
    val fragmentManager: FragmentManager
) : AddProfileAdapter.AddProfileViewHolder(
    view,
    viewModel
) {


    override fun bind(item: AddProfileAdapter.AddProfileItem<*>) {
        val dateOfBirth = itemView.findViewById<CustomTextInputLayout>(R.id.dateOfBirth)
        dateOfBirth.hint = "${AppUtils.getViewHolderContext(this).getString(R.string.date_of_birth)}*"
        dateOfBirth.editText?.isClickable = true
        dateOfBirth.endIconDrawable = ContextCompat.getDrawable(AppUtils.getViewHolderContext(this),
                R.drawable.ic_edit)

        // With the field not focusable, a tap does not raise the keyboard and reaches the click
        // listener set below instead, so the date can only change through the picker.
        dateOfBirth.editText?.isFocusable = false
        // Text appears only once the model has a lastSyncTimestamp; otherwise the field is
        // cleared, which also drops text left from an earlier bind of this view.
        viewModel.model.lastSyncTimestamp?.also {
            dateOfBirth.editText?.setText(datePrinterService.formatLocalized(viewModel.getBirthDateValue()))
        } ?: run {
            dateOfBirth.editText?.setText(null)
        }

        // Runs after the text is set so the tint matches the new content.
        updateHintColor(dateOfBirth)

        dateOfBirth.setEndIconOnClickListener(ViewClickHandler(
                this
        ))

        dateOfBirth.editText?.setOnSafeClickListener {
            // Read on every tap, so the dialog opens on the birth date as it is at that moment.
            // Calendar.MONTH is zero-based, so a March date passes month 2.
            val calendar = viewModel.getBirthDateValue().toCalendar(
                    Locale.getDefault())
            val year = calendar.get(Calendar.YEAR)
            val month = calendar.get(Calendar.MONTH)
            val minDate = TimestampUtils.yearStartMillis(1920)
            val maxDate = Timestamp().millis
            val title = AppUtils.getViewHolderContext(this@DateOfBirthHolder).getString(R.string.date_of_birth)
            DatePickerDialog()
                    .apply {
                        arguments = Bundle().apply {
                            putInt("month", month)
                            putInt("year", year)
                            putLong("min_date", minDate)
                            putLong("max_date", maxDate)
                            putString("title", title)
                            putSerializable("monthFormat", MonthFormat.SHORT)
                        }
                        listener = ActionDispatcher(this@DateOfBirthHolder, dateOfBirth)
                    }
                    .show(fragmentManager, null)
        }
    }

    /**
     * Gives a grey hint for a null or empty field and an accent hint once any text is present, so
     * a field holding a printed date uses the accent color.
     */
    fun updateHintColor(dateOfBirth: CustomTextInputLayout) {
        val s = dateOfBirth.editText?.text
        val isEmpty = s == null || s.isEmpty()

        dateOfBirth.setDefaultHintTextColor(if (isEmpty) {
            ColorStateList.valueOf(AppUtils.getViewHolderContext(this).getColor(R.color.appGray))
        } else {
            ColorStateList.valueOf(AppUtils.getViewHolderContext(this).getColor(R.color.appAccent))
        })
    }

    companion object {
        const val ZERO = 0

        /** The layout the add-profile adapter inflates for this holder. */
        @JvmField
        val LAYOUT_ID = R.layout.recycler_item_add_profile_date
    }
}
