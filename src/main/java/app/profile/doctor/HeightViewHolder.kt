/*
 * Shows and edits a profile's height in the add profile list: one centimetre field for the metric
 * unit system, or a feet field and an inches field for both imperial systems. bind picks the
 * layout from the view model's unit system and fills it from the initial draft's height. When the
 * row is enabled, both fields share one text listener that rebuilds the whole height and passes it
 * to setHeight, and a calendar button opens a date picker whose choice goes to setBirthDate. When
 * the row is disabled, bind only shows the values and turns input off.
 */
package app.profile.doctor

import android.app.DatePickerDialog
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageButton
import android.widget.TextView
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import app.support.AppUtils.formatNumber
import helpers.centimeters
import helpers.configureInput
import app.util.AppUtils.viewHolderContext as context
import helpers.feet
import app.chart.model.LengthMeasurement
import app.prefs.UnitSystem
import app.time.Timestamp
import app.fever2.LengthUnit
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import java.util.Date

/**
 * View holder for the height field of the add profile list
 */

class HeightViewHolder(
        view: View,
        viewModel: AddProfileViewModel,
        @JvmField
        val parentAdapter : AddProfileAdapter,
) : AddProfileAdapter.AddProfileViewHolder(view, viewModel) {

    /**
     * The changed text passed to the listener is ignored. Both fields are read again on every
     * change, so an edit to either one rebuilds the height from the two current values.
     */
    private val onTextChangedListener: (String) -> Unit = { _ : String ->
        val firstFieldText = view.findViewById<CustomTextInputLayout>(R.id.firstField).editText?.text?.toString() ?: ""
        val secondFieldText = view.findViewById<CustomTextInputLayout>(R.id.secondField).editText?.text?.toString() ?: ""
        when (viewModel.unitSystem) {
            // Empty or unparsable text gives null, so the height is cleared rather than set to
            // zero.
            UnitSystem.METRIC -> {
                viewModel.setHeight(
                        firstFieldText.toDoubleOrNull()?.centimeters
                )
            }
            UnitSystem.IMPERIAL, UnitSystem.IMPERIAL_US -> {
                // Inches are the common unit. For example, "5" and "7" give 5 ft = 60 in plus 7,
                // which is 67 inches, and "5" with an empty inches field gives 60 inches.
                viewModel.setHeight(
                    if (firstFieldText.isEmpty() && secondFieldText.isEmpty()) {
                        null
                    } else {
                        // first field holds feet, second field holds inches
                        LengthMeasurement(
                            (firstFieldText.toDoubleOrNull() ?: 0.0).feet.convertTo(LengthUnit.Inches) +
                            (secondFieldText.toDoubleOrNull() ?: 0.0),
                            LengthUnit.Inches
                        )
                    }
                )
            }
        }
    }

    /**
     * The picker reports months counted from 0, so 1 is added before the date reaches the view
     * model. January arrives as 0 and is stored as 1.
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
        viewModel.setBirthDate(year, month + 1, dayOfMonth)
    }

    override fun bind(item: AddProfileAdapter.AddProfileItem<*>) {
        itemView.findViewById<TextView>(R.id.headerText).setText(R.string.height)
        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).editText?.configureInput()
        itemView.findViewById<CustomTextInputLayout>(R.id.secondField).editText?.configureInput()

        // Only an enabled row gets edit listeners, input types and the calendar handler. The
        // disabled branch below only fills and locks the fields.
        if (enabled) {
            when (viewModel.unitSystem) {
                UnitSystem.METRIC -> {
                    itemView.findViewById<CustomTextInputLayout>(R.id.secondField).setGone()
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).setHint(R.string.centimeters)
                    // The decimal flag lets centimetres take fractions such as 172.5. The imperial
                    // feet field below is set to whole numbers only.
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).editText?.inputType = InputType.TYPE_CLASS_NUMBER or
                            InputType.TYPE_NUMBER_FLAG_DECIMAL
                    // The field is filled only when the draft has a height. With no height, the
                    // text already in the field is left as it is.
                    viewModel.model.initialDraft.height?.let {
                        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).editText?.setText(
                                it.convertTo(LengthUnit.Centimeters).formatNumber()
                        )
                    }
                    // In metric mode the single field is the last input of the row, so the
                    // keyboard's Next action asks the adapter to focus the following item.
                    // Returning false for other actions leaves them to the default handling.
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).editText?.setOnEditorActionListener { _, actionId, _ ->
                        return@setOnEditorActionListener when (actionId) {
                            EditorInfo.IME_ACTION_NEXT -> {
                                parentAdapter.focusNextItem(this)
                                true
                            }
                            else -> false
                        }
                    }
                }
                UnitSystem.IMPERIAL, UnitSystem.IMPERIAL_US -> {
                    itemView.findViewById<CustomTextInputLayout>(R.id.secondField).setVisible()
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).setHint(R.string.feet)
                    itemView.findViewById<CustomTextInputLayout>(R.id.secondField).setHint(R.string.inches)
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).editText?.inputType = InputType.TYPE_CLASS_NUMBER
                    viewModel.model.initialDraft.height?.let {
                        val feetAndInches = it.toFeetAndInches()
                        // Each part is cut to an integer by toInt, so a fractional part such as
                        // 7.6 inches shows as 7.
                        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).editText?.setText(feetAndInches.first.toInt().toString())
                        itemView.findViewById<CustomTextInputLayout>(R.id.secondField).editText?.setText(feetAndInches.second.toInt().toString())
                    }

                    // In imperial mode the inches field is the last input of the row, so it is the
                    // one that forwards Next to the adapter.
                    itemView.findViewById<CustomTextInputLayout>(R.id.secondField).editText?.setOnEditorActionListener { _, actionId, _ ->
                        return@setOnEditorActionListener when (actionId) {
                            EditorInfo.IME_ACTION_NEXT -> {
                                parentAdapter.focusNextItem(this)
                                true
                            }
                            else -> false
                        }
                    }
                }
            }

            itemView.findViewById<ImageButton>(R.id.calendar).setOnSafeClickListener {
                val currentDate = viewModel.model.initialDraft.birthDate ?: Timestamp()
                // The draft's month is shifted down by one because the picker counts months from
                // 0. This mirrors the +1 in dateSetListener.
                val datePickerDialog = DatePickerDialog(context, dateSetListener,
                        currentDate.year, currentDate.month - 1, currentDate.day)
                // The maximum is the current time, so dates in the future cannot be picked.
                datePickerDialog.datePicker.maxDate = Date().time
                viewModel.model.lastSyncTimestamp?.let { datePickerDialog.datePicker.minDate = it.toLong() }
                datePickerDialog.show()
            }

            // The listeners are attached after the fields are prefilled above.
            itemView.findViewById<CustomTextInputLayout>(R.id.firstField).onTextChangedListener = onTextChangedListener
            itemView.findViewById<CustomTextInputLayout>(R.id.secondField).onTextChangedListener = onTextChangedListener
        } else {
            // Unlike the enabled branch, a missing height writes empty text here, so both fields
            // are cleared.
            when (viewModel.unitSystem) {
                UnitSystem.METRIC -> {
                    itemView.findViewById<CustomTextInputLayout>(R.id.secondField).setGone()
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).setHint(R.string.centimeters)
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).editText?.setText(
                            viewModel.model.initialDraft.height?.convertTo(LengthUnit.Centimeters)?.formatNumber() ?: ""
                    )
                }
                UnitSystem.IMPERIAL, UnitSystem.IMPERIAL_US -> {
                    itemView.findViewById<CustomTextInputLayout>(R.id.secondField).setVisible()
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).setHint(R.string.feet)
                    itemView.findViewById<CustomTextInputLayout>(R.id.secondField).setHint(R.string.inches)
                    val feetAndInches = viewModel.model.initialDraft.height?.toFeetAndInches()
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).editText?.setText(feetAndInches?.first?.toInt()?.toString() ?: "")
                    itemView.findViewById<CustomTextInputLayout>(R.id.secondField).editText?.setText(feetAndInches?.second?.toInt()?.toString() ?: "")
                }
            }
            // Input is turned off only after the values are written, so the fields still show the
            // draft's height.
            itemView.findViewById<CustomTextInputLayout>(R.id.firstField).setInputEnabled(false)
            itemView.findViewById<CustomTextInputLayout>(R.id.secondField).setInputEnabled(false)
        }
    }
}
