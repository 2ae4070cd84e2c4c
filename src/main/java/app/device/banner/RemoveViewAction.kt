/*
 * Click handler that removes the given banner from its container, whatever view was clicked.
 */
package app.device.banner

import android.view.View
import android.widget.RelativeLayout

internal class RemoveViewAction(val container: RelativeLayout, val banner: View) : (View) -> Unit {
    override fun invoke(view: View) {
        container.removeView(banner)
    }
}
