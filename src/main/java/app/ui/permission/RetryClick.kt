/*
 * Click handler that asks the location-services activity's navigationHelper to retry; the clicked
 * view itself is not used.
 */
package app.ui.permission

import android.view.View
import com.peldero.bfc.ui.ble.permission.LocationServicesNotPermittedActivity

class RetryClick(private val activity: LocationServicesNotPermittedActivity) : (View) -> Unit {

	override fun invoke(view: View) {
		activity.navigationHelper.retry()
	}

}
