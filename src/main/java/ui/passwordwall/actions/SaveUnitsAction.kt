/*
 * Clears the stored temperature unit and unit system and marks the temperature unit as not set. It
 * logs the values read back, then asks the wall's view model to delete data with true.
 */
package ui.passwordwall.actions

import android.util.Log
import app.util.AppUtils
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity

class SaveUnitsAction(private val activity: PasswordWallActivity) : () -> Unit {
    override fun invoke() {
        AppUtils.putPreferenceValue(
            activity.preferencesService.prefs,
            "temperatureUnit",
            null
        )
        AppUtils.putPreferenceValue(
            activity.preferencesService.prefs,
            "unitSystem",
            null
        )
        activity.preferencesService.setTempUnitSet(false)
        Log.d("test", "Val temp : ${activity.preferencesService.temperatureUnit}")
        Log.d("test", "Val unit : ${activity.preferencesService.getUnitSystem()}")
        // This argument is the only difference from ClearUnitsAction, which passes false.
        activity.viewModel.deleteData(true)
    }
}
