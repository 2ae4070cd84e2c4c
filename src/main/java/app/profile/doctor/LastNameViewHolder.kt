/*
 * Binds the last name row, whose item view must itself be a CustomTextInputLayout. bind sets up a
 * plain text field with sentence capitalization, a last name hint and no end icon, then fills it
 * with the initial draft's last name with surrounding whitespace trimmed. After that it either
 * forwards each text change to setLastName or turns input off.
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
import helpers.configureInput
import app.util.AppUtils.viewHolderContext as context

class LastNameViewHolder(view: View, viewModel: AddProfileViewModel, showEditability: Boolean) : AddProfileViewHolder(
    view, viewModel, showEditability)
{
    override fun bind(item: AddProfileItem<*>)
    {
        // If the item view is any other type, bind returns at once and leaves the view untouched.
        val editText = itemView as? CustomTextInputLayout ?: return
        editText.editText?.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES

        editText.run{
            endIconMode = TextInputLayout.END_ICON_NONE
            hint = this@LastNameViewHolder.context.getString(R.string.last_name)
            endIconDrawable = null
            this.editText?.setText(viewModel.model.initialDraft.lastName.trim())
        }


        // A disabled row still shows the draft's last name but gets no change listener, so the
        // view model's last name is never updated from it.
        if (enabled)
        {
            editText.onTextChangedListener = {
                viewModel.setLastName(it)
            }
        }
        else
        {
            editText.setInputEnabled(false)
        }

        editText.editText?.configureInput()
    }
}
