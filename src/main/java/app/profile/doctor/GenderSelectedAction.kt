/*
 * Runs when a gender is picked in the selection sheet. It stores the choice in the holder's view
 * model, tints the hint with the accent colour and writes the matching label into the field.
 */
package app.profile.doctor

import android.content.res.ColorStateList
import com.peldero.bfc.database.model.Gender
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import app.util.AppUtils.getViewHolderContext

internal class GenderSelectedAction(
    val viewHolder: GenderViewHolder,
    val inputLayout: CustomTextInputLayout
) : (Gender) -> Unit {
    override fun invoke(gender: Gender) {
        viewHolder.viewModel.setGender(gender)
        inputLayout.setDefaultHintTextColor(
            ColorStateList.valueOf(
                getViewHolderContext(viewHolder).getColor(R.color.appAccent)
            )
        )
        // This when is an expression over an enum, so it must cover every Gender value. A new
        // value without a branch fails to compile.
        inputLayout.editText?.setText(
            when (gender) {
                Gender.MALE -> R.string.male
                Gender.FEMALE -> R.string.female
                Gender.OTHER -> R.string.other
            }
        )
    }
}
