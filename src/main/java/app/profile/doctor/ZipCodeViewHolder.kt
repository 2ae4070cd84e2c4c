/*
 * Binds the zip code text field of the add-profile form to viewModel.model.initialDraft.zipCode.
 * When enabled, typing writes the trimmed text into the draft, and both typing and the clear icon
 * call updateSaveState to refresh the save button. When disabled, input is turned off and only the
 * stored value is shown.
 */
package app.profile.doctor

import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.core.content.ContextCompat
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileViewHolder
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import formvalidation.updateSaveState
import util.AppUtils
import app.util.AppUtils as ViewHolderUtils

class ZipCodeViewHolder(
    itemView: View,
    viewModel: AddProfileViewModel,
    enabled: Boolean
) : AddProfileViewHolder(itemView, viewModel, enabled) {
    /**
     * Does nothing unless the item view is itself a CustomTextInputLayout.
     */
    override fun bind(item: AddProfileItem<*>) {
        (itemView as? CustomTextInputLayout)?.also { view ->
            view.setHint(ViewHolderUtils.getViewHolderContext(this).getString(R.string.zip_code))
            // The location end icon appears only in enabled mode; a disabled field gets no end
            // icon.
            view.setEndIconDrawable(if (enabled) ContextCompat.getDrawable(
                ViewHolderUtils.getViewHolderContext(this),
                R.drawable.ic_zip_code_location
            ) else null)
            view.editText?.apply {
                // Prefills with the draft zip code trimmed of surrounding whitespace.
                setText(viewModel.model.initialDraft.zipCode.trim())
            }
            if (enabled) {
                view.onTextChangedListener = { e ->
                    viewModel.model.initialDraft.zipCode = e.trim()
                    updateSaveState(viewModel.model, viewModel.saveButtonState)
                }
                view.setEndIconOnClickListener {
                    view.editText?.setText("")
                    updateSaveState(viewModel.model, viewModel.saveButtonState)
                }
                // Creation mode ends input with Done; every other mode moves on to the next field.
                if (viewModel.mode === AddProfileViewModel.ProfileMode.PROFILE_CREATION) {
                    view.editText?.setImeOptions(EditorInfo.IME_ACTION_DONE)
                } else {
                    view.editText?.setImeOptions(EditorInfo.IME_ACTION_NEXT)
                }
            } else {
                view.setInputEnabled(false)
            }
            // Filters are removed in enabled and disabled mode alike.
            view.editText?.let { AppUtils.removeFilters(it) }
        }
    }

    companion object {
        /** The layout the add-profile adapter inflates for this holder. */
        @JvmField
        val LAYOUT_ID = R.layout.recycler_item_add_profile_text_field
    }
}
