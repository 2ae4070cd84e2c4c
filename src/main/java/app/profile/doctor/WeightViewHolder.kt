/*
 * Binds the weight row of the add-profile form, showing one kilograms field or pounds and ounces
 * fields according to the view model's unit system. On bind the saved profile weight is written
 * into those fields. Every edit is parsed back through one shared text listener into
 * viewModel.setWeight. A calendar button opens a date picker whose chosen date goes to
 * onWeightDateSet, and in update mode a history link opens the measurement history screen.
 */
package app.profile.doctor

import android.app.DatePickerDialog
import android.content.Intent
import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileViewHolder
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.profile.addprofile.history.MeasurementHistoryActivity
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import app.support.AppUtils.formatNumber
import app.chart.model.Weight
import org.joda.time.DateTime
import org.joda.time.base.AbstractDateTime
import app.prefs.UnitSystem
import app.fever2.WeightUnit
import conversion.weightFromKilograms
import conversion.weightFromPounds
import app.util.AppUtils as ViewHolderUtils
import util.AppUtils
import app.ui.pickers.hideKeyboard
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import java.util.Date

class WeightViewHolder(
    view: View,
    viewModel: AddProfileViewModel,
    @JvmField
    val adapter: AddProfileAdapter
) : AddProfileViewHolder(view, viewModel) {
    /**
     * DatePickerDialog reports a 0-based month (January is 0), and it is forwarded unchanged, so
     * onWeightDateSet receives that convention.
     */
    private val dateSetListener = DatePickerDialog.OnDateSetListener { _, year, month, dayOfMonth ->
        viewModel.onWeightDateSet(year, month, dayOfMonth)
    }

    /**
     * Sets each view's hint, visibility, input type and listeners afresh on each bind, driven by
     * viewModel.unitSystem and viewModel.state.
     */
    override fun bind(item: AddProfileItem<*>) {
        itemView.findViewById<TextView>(R.id.headerText).setText(R.string.weight)
        itemView.findViewById<CustomTextInputLayout>(R.id.firstField)
            .setNextFocusDownId(R.id.multilineField)
        // Filters are stripped from both fields before the unit branch sets their input type.
        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).getEditText()
            ?.let(AppUtils::removeFilters)
        itemView.findViewById<CustomTextInputLayout>(R.id.secondField).getEditText()
            ?.let(AppUtils::removeFilters)
        // Unit systems other than METRIC, IMPERIAL and IMPERIAL_US fall to the empty branch, which
        // leaves both fields as they were.
        when (viewModel.unitSystem) {
            UnitSystem.METRIC -> {
                itemView.findViewById<View>(R.id.secondField).setGone()
                itemView.findViewById<CustomTextInputLayout>(R.id.firstField)
                    .setHint(R.string.kilograms)
                // Decimal input is allowed only here; the imperial branch gives the pounds field
                // plain integer input.
                itemView.findViewById<CustomTextInputLayout>(R.id.firstField).getEditText()
                    ?.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_CLASS_NUMBER)
                val weight = viewModel.state.profile.weightInKilograms
                if (weight != null) {
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).getEditText()
                        ?.setText(weight.valueIn(WeightUnit.Kilograms).formatNumber())
                }
                // On Done the keyboard is hidden but false is returned, so the action is not
                // consumed and default Done handling still applies.
                itemView.findViewById<CustomTextInputLayout>(R.id.firstField).getEditText()
                    ?.setOnEditorActionListener { view, actionId, event ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            itemView.hideKeyboard()
                            return@setOnEditorActionListener false
                        }
                        false
                    }
            }
            UnitSystem.IMPERIAL, UnitSystem.IMPERIAL_US -> {
                itemView.findViewById<View>(R.id.secondField).setVisible()
                itemView.findViewById<CustomTextInputLayout>(R.id.firstField)
                    .setHint(R.string.pounds)
                itemView.findViewById<CustomTextInputLayout>(R.id.secondField)
                    .setHint(R.string.ounces)
                itemView.findViewById<CustomTextInputLayout>(R.id.firstField).getEditText()
                    ?.setInputType(InputType.TYPE_CLASS_NUMBER)
                val weight = viewModel.state.profile.weightInKilograms
                if (weight != null) {
                    // toPoundsAndOunces yields a pounds and ounces pair, and toInt truncates each
                    // part, so 5.7 ounces shows as 5.
                    val ounces = weight.toPoundsAndOunces()
                    itemView.findViewById<CustomTextInputLayout>(R.id.firstField).getEditText()
                        ?.setText(ounces.first.toInt().toString())
                    itemView.findViewById<CustomTextInputLayout>(R.id.secondField).getEditText()
                        ?.setText(ounces.second.toInt().toString())
                }
                itemView.findViewById<CustomTextInputLayout>(R.id.secondField).getEditText()
                    ?.setOnEditorActionListener { view, actionId, event ->
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            itemView.hideKeyboard()
                            return@setOnEditorActionListener false
                        }
                        false
                    }
            }
            else -> {}
        }
        // Preselects the profile birth date, or today when none is set.
        itemView.findViewById<View>(R.id.calendar).setOnSafeClickListener { v ->
            var selectionDate: AbstractDateTime? =
                viewModel.state.profile.birthDate
            if (selectionDate == null) selectionDate = DateTime()
            // Joda monthOfYear runs 1 to 12 while DatePickerDialog expects 0 to 11, so March (3)
            // is passed as 2.
            val datePickerDialog = DatePickerDialog(
                ViewHolderUtils.getViewHolderContext(this), dateSetListener,
                selectionDate.year, selectionDate.monthOfYear - 1, selectionDate.dayOfMonth
            )
            // Dates after the current moment cannot be picked; a lower bound is applied only when
            // state.minDate is set.
            datePickerDialog.datePicker.maxDate = Date().time
            val minDate = viewModel.state.minDate
            if (minDate != null) {
                datePickerDialog.datePicker.minDate = minDate.toLong()
            }
            datePickerDialog.show()
        }
        // One listener serves both fields and rereads both on every change, so editing either one
        // recomputes the whole weight.
        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).onTextChangedListener =
            textChangedListener
        itemView.findViewById<CustomTextInputLayout>(R.id.secondField).onTextChangedListener =
            textChangedListener
        // The history link shows only when updating a profile that already has measurements, and
        // is hidden in every other case.
        if (viewModel.mode === AddProfileViewModel.ProfileMode.UPDATE_PROFILE && viewModel.hasMeasurements) {
            itemView.findViewById<View>(R.id.viewHistory).setVisible()
        } else {
            itemView.findViewById<View>(R.id.viewHistory).setGone()
        }
        // Nothing is launched while state.timeline is null; otherwise the timeline uuid and the
        // deleted item uuids go to MeasurementHistoryActivity as extras.
        itemView.findViewById<View>(R.id.viewHistory).setOnSafeClickListener {
            val timeline = viewModel.state.timeline
            if (timeline != null) {
                viewModel.measurementHistoryRequest.launch(
                    Intent(
                        viewModel.context,
                        MeasurementHistoryActivity::class.java
                    ).apply {
                        putExtra("TIMELINE_UUID_PARAM", timeline.uuid)
                        putExtra(
                            "DELETED_ITEM_UUIDS",
                            viewModel.deletedItemUuids.toTypedArray()
                        )
                    })
            }
        }
    }

    /**
     * Focuses whichever unit the first field currently holds, kilograms or pounds.
     */
    override fun reset() {
        itemView.findViewById<CustomTextInputLayout>(R.id.firstField).requestFocus()
    }

    /**
     * Initialized at construction like dateSetListener, so it is already set when bind assigns it,
     * even though it is declared after bind.
     */
    private val textChangedListener: (String) -> Unit = {
        val firstField =
            view.findViewById<CustomTextInputLayout>(R.id.firstField).getEditText()?.text?.toString() ?: ""
        val secondField =
            view.findViewById<CustomTextInputLayout>(R.id.secondField).getEditText()?.text?.toString() ?: ""
        when (viewModel.unitSystem) {
            // Empty or unparsable kilograms text becomes setWeight(null); "72.5" becomes
            // weightFromKilograms(72.5).
            UnitSystem.METRIC -> viewModel.setWeight(
                firstField.toDoubleOrNull()?.let { value -> weightFromKilograms(value) })
            // The weight is cleared only when both fields are empty; otherwise a blank or
            // unparsable part counts as 0, so "10" pounds with empty ounces stores 160 ounces.
            UnitSystem.IMPERIAL, UnitSystem.IMPERIAL_US -> if (firstField.isEmpty() && secondField.isEmpty()) {
                viewModel.setWeight(null)
            } else {
                val pounds = firstField.toDoubleOrNull() ?: 0.0
                // With "10" pounds and "4" ounces the stored weight is 160 + 4 = 164 ounces.
                val ounces = secondField.toDoubleOrNull() ?: 0.0
                // Pounds are converted to ounces and added to the ounces field
                viewModel.setWeight(
                    Weight(
                        weightFromPounds(pounds).valueIn(WeightUnit.Ounces) + ounces,
                        WeightUnit.Ounces
                    )
                )
            }
            else -> {}
        }
    }

}
