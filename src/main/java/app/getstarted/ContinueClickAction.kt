/*
 * Continue-button handler that saves the policy and terms acceptance, then opens the health
 * consent screen or, where consent is not required, account creation.
 */
package app.getstarted

import android.content.Intent
import android.view.View
import com.peldero.bfc.ui.onboarding.account.NewAccountActivity
import com.peldero.bfc.ui.onboarding.consent.HealthConsentActivityInfo
import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity

class ContinueClickAction(
    private val activity: GetStartedActivity
) : (View) -> Unit {

    override fun invoke(p0: View) {
        // Does nothing unless both activity flags are set.
        if (!activity.isLegalPageOpen || !activity.hasPendingNavigation) return

        activity.viewModel.refreshState()
        activity.viewModel1.submitAnswers()

        // Both saves have only been launched at this point, so the next screen opens without
        // waiting for them.
        if (activity.viewModel.isConsentRequired()) {
            activity.startActivity(Intent(activity, HealthConsentActivityInfo::class.java))
        } else {
            NewAccountActivity.start(activity)
        }
    }
}
