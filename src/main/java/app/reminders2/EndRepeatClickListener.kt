/*
 * On click, opens EndRepeatBottomSheet and passes it the view model's getMedication value as a
 * serializable argument.
 */
package app.reminders2

import android.os.Bundle
import android.view.View
import app.repeat.EndRepeatBottomSheet
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity

class EndRepeatClickListener(val activity: FeverCheckReminderActivity) : Function1<View, Unit> {
    override fun invoke(view: View) {
        val endRepeat = activity.viewModel.getMedication()
        val endRepeatBottomSheet = EndRepeatBottomSheet()
        val args = Bundle()
        // The value goes under the key SELECTED_END_REPEAT_TIME and must match the key the sheet
        // reads.
        args.putSerializable("SELECTED_END_REPEAT_TIME", endRepeat)
        endRepeatBottomSheet.arguments = args
        endRepeatBottomSheet.show(
            activity.supportFragmentManager, EndRepeatBottomSheet.Companion::class.java.simpleName
        )
    }
}
