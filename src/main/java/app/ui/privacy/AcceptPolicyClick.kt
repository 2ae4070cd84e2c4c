/*
 * Handles the accept button on the privacy policy screen, choosing the next step by the activity's
 * isUpdate flag.
 */
package app.ui.privacy

import android.view.View
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity
import com.peldero.bfc.ui.onboarding.terms.TermsOfUseActivity

class AcceptPolicyClick(private val activity: PrivacyPolicyActivity) : (View) -> Unit {

	override fun invoke(view: View) {
		// On an update, view model state is refreshed and the screen closes; otherwise onboarding
		// moves on to terms of use while this activity stays open.
		if (activity.isUpdate) {
			activity.viewModel.refreshState()
			activity.finish()
		} else {
			TermsOfUseActivity.start(activity, isUpdate = false)
		}
	}

}
