/*
 * On click, opens RepeatTypeDialog and passes it the view model's getFeverCheck value as a
 * serializable argument.
 */
package app.reminders2

import android.os.Bundle
import android.view.View
import repeattype.RepeatTypeDialog
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity

class RepeatTypeClickListener(val activity: FeverCheckReminderActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val repeatType = activity.viewModel.getFeverCheck()

        val repeatTypeDialog = RepeatTypeDialog()
        val args = Bundle()
        // The value goes under the key SELECTED_REPEAT_TYPE and must match the key the dialog
        // reads.
        args.putSerializable("SELECTED_REPEAT_TYPE", repeatType)
        repeatTypeDialog.arguments = args
        repeatTypeDialog.show(
            activity.supportFragmentManager, RepeatTypeDialog.Companion::class.java.simpleName
        )
    }
}
