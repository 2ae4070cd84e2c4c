/*
 * Binds the gender row of the add-profile list. The field shows the draft's gender and never takes
 * focus, so a tap acts as a click rather than opening the keyboard. When enabled, the tap opens a
 * GenderSelectionSheet, and its GenderSelectedAction updates the view model and the field's text.
 * When disabled, the dropdown icon is removed and input is turned off. Views that are not a
 * CustomTextInputLayout are skipped.
 */
package app.profile.doctor

import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.peldero.bfc.database.model.Gender
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileViewHolder
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import addprofile.handlers.GenderSelectionSheet
import app.ui.pickers.hideKeyboard
import app.ui.pickers.setOnSafeClickListener
import app.util.AppUtils.getViewHolderContext

/**
 * ViewHolder for gender input
 */
internal class GenderViewHolder(
    view: View, viewModel: AddProfileViewModel, val fragmentManager: FragmentManager, isOpenedFromSettings: Boolean
) : AddProfileViewHolder(view, viewModel, isOpenedFromSettings) {
    override fun bind(item: AddProfileItem<*>) {
        val inputLayout = itemView as? CustomTextInputLayout
        inputLayout?.let {
            it.hint = getViewHolderContext(this).getString(R.string.gender) + "*"
            it.editText?.isClickable = true
            it.endIconDrawable = if (enabled) ContextCompat.getDrawable(
                getViewHolderContext(this), R.drawable.btn_dropdown_selector
            ) else null
            // Without focus the edit text cannot be typed into, so the sheet below is the only way
            // to change the value.
            it.editText?.isFocusable = false

            // A gender with no branch, such as null, leaves the field empty through the else
            // branch.
            it.editText?.setText(
                when (viewModel.model.initialDraft.gender) {
                    Gender.MALE -> getViewHolderContext(this).getString(R.string.male)
                    Gender.FEMALE -> getViewHolderContext(this).getString(R.string.female)
                    Gender.OTHER -> getViewHolderContext(this).getString(R.string.other)
                    else -> null
                }
            )
            if (enabled) {
                // The keyboard is hidden before the sheet opens. A new sheet and action are made
                // on each tap, tied to this holder and this layout.
                it.editText?.setOnSafeClickListener { view ->
                    view.hideKeyboard()
                    val genderSelectionSheet = GenderSelectionSheet(GenderSelectedAction(this, it))
                    genderSelectionSheet.show(fragmentManager, "gender_selector")
                }
            } else it.setInputEnabled(false)
        }
    }
}
