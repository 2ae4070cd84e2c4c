/*
 * Click handler that calls the activity's finishIfConnected on every tap.
 */
package app.connectivity.ui

import android.view.View
import com.peldero.bfc.ui.connectivity.NetworkCheckActivity

class RefreshClickListener (val activity: NetworkCheckActivity) : ((View) -> Unit) {
    override fun invoke(it: View) {
        activity.finishIfConnected()
    }
}
