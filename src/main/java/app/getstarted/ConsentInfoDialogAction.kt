/*
 * Click handler that shows a custom-layout AlertDialog explaining the consent policy, with a close
 * button that dismisses it.
 */
package app.getstarted

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.base.DialogDismissListener
import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity
import com.kaz.braunthermometer.R

class ConsentInfoDialogAction(
    private val activity: GetStartedActivity
) : (View) -> Unit {

    override fun invoke(p0: View) {
        // All three texts come from string resources, so they follow the device locale.
        val title = activity.getString(R.string.consent_policy_info_title)
        val message = activity.getString(R.string.consent_policy_info)
        val button = activity.getString(R.string.common_close)
        // Inflated with no parent because the AlertDialog becomes its container once setView is
        // called.
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.consent_dialog, null)

        dialogView.findViewById<TextView>(R.id.dialog_title).text = title
        dialogView.findViewById<TextView>(R.id.dialog_message).text = message
        dialogView.findViewById<TextView>(R.id.dialog_button).text = button

        val builder = AlertDialog.Builder(activity)
        builder.setView(dialogView)
        val alertDialog = builder.create()

        // Wired only after create(), since the listener needs the built AlertDialog instance to
        // dismiss it.
        dialogView.findViewById<TextView>(R.id.dialog_button)
            .setOnClickListener(DialogDismissListener(alertDialog, 1))

        alertDialog.show()
    }
}
