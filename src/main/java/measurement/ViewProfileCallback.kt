package measurement

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity
import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.functions.Consumer

/**
 * The view-profile screen's callbacks; kind picks the one an instance serves:
 * 0 and 1 are the results of the screens it launches (1 is the profile edit), 2 runs when
 * profileActions completes (the loaded timeline turned out deleted), 3 takes errorStream's errors.
 */
class ViewProfileCallback(private val activity: ViewProfileActivity, private val kind: Int) :
    ActivityResultCallback<ActivityResult>, Action, Consumer<Throwable> {

    /**
     * A saved edit comes back as RESULT_OK: the profile status is loaded again. The profile itself
     * and its measurements reload in onResume, which follows.
     */
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            activity.viewModel.loadProfileData()
        }
    }

    /** The profile is gone, so there is nothing left to show. */
    override fun run() {
        activity.finish()
    }

    override fun accept(error: Throwable) {
        activity.showError(error)
    }
}
