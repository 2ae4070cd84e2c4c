/*
 * Click handler that closes the location-services screen, returning RESULT_OK to whichever
 * activity started it for a result.
 */
package app.ui.permission

import android.app.Activity
import android.view.View
import com.peldero.bfc.ui.ble.permission.LocationServicesNotPermittedActivity

class CloseWithResultClick(private val activity: LocationServicesNotPermittedActivity) : (View) -> Unit {

	override fun invoke(view: View) {
		activity.setResult(Activity.RESULT_OK)
		activity.finish()
	}

}
