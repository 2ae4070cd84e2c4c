/*
 * Binds the allergies text field of the add-profile list to the view model's draft. The hint is
 * built from the trimmed first name, and the field starts with the draft's trimmed allergies. When
 * the holder is enabled, each edit is trimmed into the draft and the save-button state is
 * recomputed; otherwise input is turned off. reset only moves focus to the field.
 */
package app.profile.doctor

import android.view.View
import android.view.inputmethod.EditorInfo
import com.google.android.material.textfield.TextInputLayout
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import app.util.AppUtils
import formvalidation.updateSaveState

class AllergiesHolder(
    view: View,
    viewModel: AddProfileViewModel,
    enabled: Boolean
) : AddProfileAdapter.AddProfileViewHolder(
    view,
    viewModel,
    enabled
) {
    override fun bind(item: AddProfileAdapter.AddProfileItem<*>) {
        (itemView as? CustomTextInputLayout)?.apply {

            endIconMode = TextInputLayout.END_ICON_NONE
            hint = AppUtils.getViewHolderContext(this@AllergiesHolder).getString(R.string.someone_s_allergies,
                    viewModel.getTrimmedFirstName())
            endIconDrawable = null

            viewModel.run {
                editText?.setText(model.initialDraft.allergies.trim())

                if (enabled) {
                    onTextChangedListener = {
                        model.initialDraft.allergies = it.trim()
                        updateSaveState(model, saveButtonState)
                    }
                    editText?.imeOptions = EditorInfo.IME_ACTION_DONE
                } else {
                    setInputEnabled(false)
                }
            }
        }
    }

    override fun reset() {
        (itemView as? CustomTextInputLayout)?.requestFocus()
    }
}
