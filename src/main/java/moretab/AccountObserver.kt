package moretab

import android.content.Intent
import app.dispatch3.DispatchRunnable
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity
import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity
import io.reactivex.rxjava3.functions.Consumer

/**
 * The account screen's observers, selected by index: 0 hands a logout step (a SyncState and its
 * error) to the view model on the main thread, 2 opens the welcome screen once logout is done, 4
 * hands whether unsynced data is left to the screen on the main thread; odd indexes show the error
 * as a banner.
 */
class AccountObserver(val activity: AccountManagementActivity, private val index: Int) : Consumer<Any> {
    override fun accept(value: Any) {
        when (index) {
            0 -> activity.runOnUiThread(DispatchRunnable(activity, value as Pair<*, *>))
            2 -> {
                // A fresh task, so Back cannot return to the account of the user who left.
                val intent = Intent(activity, WelcomeActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                activity.startActivity(intent)
                activity.finish()
            }
            4 -> activity.runOnUiThread(DispatchRunnable(activity, value as Boolean))
            else -> activity.showError(value as Throwable)
        }
    }
}
