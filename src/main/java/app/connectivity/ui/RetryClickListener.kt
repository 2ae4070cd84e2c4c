/*
 * Click handler that forwards each tap to the activity's navigationHelper retry call.
 */
package app.connectivity.ui

import android.view.View
import com.peldero.bfc.ui.connectivity.NetworkCheckActivity

class RetryClickListener(val activity: NetworkCheckActivity) : ((View) -> Unit) {
    override fun invoke(it: View) {
        activity.navigationHelper.retry()
    }
}
