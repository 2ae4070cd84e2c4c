/*
 * Click handler that finishes the given flu map info activity, whatever view was clicked.
 */
package app.actions

import android.view.View
import com.peldero.bfc.ui.tabbar.flumaptab.FluMapInfoActivity

class CloseActivityClickHandler(
    private val activity: FluMapInfoActivity
) : (View) -> Unit {

    override fun invoke(view: View) {
        activity.finish()
    }
}
