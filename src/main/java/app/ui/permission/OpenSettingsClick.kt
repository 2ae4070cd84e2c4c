/*
 * Click handler for the location-services screen that hands off to the activity's openAppSettings
 * extension; the clicked view is ignored.
 */
package app.ui.permission

import android.view.View
import com.peldero.bfc.extensions.openAppSettings
import com.peldero.bfc.ui.ble.permission.LocationServicesNotPermittedActivity

class OpenSettingsClick(private val activity: LocationServicesNotPermittedActivity) : (View) -> Unit {

	override fun invoke(view: View) {
		activity.openAppSettings()
	}

}
