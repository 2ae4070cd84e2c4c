/*
 * Binds the first-name row of the add-profile list. When the item view is a CustomTextInputLayout,
 * it becomes a plain text field that capitalises sentences, with no end icon and a hint marked
 * required. It is prefilled from the view model's initial draft. An enabled holder sends every
 * edit, trimmed, back to the view model. A disabled one turns input off instead and keeps no
 * listener. Any other view type is left untouched.
 */
package app.profile.doctor

import android.text.InputType
import android.view.View
import com.google.android.material.textfield.TextInputLayout
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileItem
import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter.AddProfileViewHolder
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import helpers.configureInput as bind
import app.util.AppUtils.getViewHolderContext

/**
 * ViewHolder for first name input
 */
internal class FirstNameViewHolder(
    view: View, viewModel: AddProfileViewModel, isOpenedFromSettings: Boolean
) : AddProfileViewHolder(view, viewModel, isOpenedFromSettings) {
    override fun bind(item: AddProfileItem<*>) {
        when (val rootView = itemView) {
            is CustomTextInputLayout -> {
                rootView.editText?.inputType = InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                rootView.endIconMode = TextInputLayout.END_ICON_NONE
                // The trailing asterisk marks the field as required in the hint.
                rootView.hint = getViewHolderContext(this).getString(R.string.first_name) + "*"
                rootView.endIconDrawable = null
                rootView.editText?.setText(viewModel.model.initialDraft.firstName)

                if (enabled) {
                    // Each edit is trimmed before it is stored, so " Ann " is saved as "Ann".
                    rootView.onTextChangedListener = { text ->
                        viewModel.setFirstName(text.trim())
                    }
                } else {
                    rootView.setInputEnabled(false)
                }
                rootView.editText?.bind()
            }

            else -> {}
        }
    }
}
