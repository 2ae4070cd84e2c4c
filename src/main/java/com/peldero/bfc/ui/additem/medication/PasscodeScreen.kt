package com.peldero.bfc.ui.additem.medication

import android.app.Activity
import app.di.AppComponent3
import app.medication.MedicationRepository
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity

/**
 * Whether a save first asks for the user's password: the stored "usePasscode" preference in the
 * app's encrypted preferences (AppPreferences), off unless something sets it.
 */
val MedicationRepository.isUsePasscode: Boolean
    get() = (App.appComponent as AppComponent3).settingsProvider.get().prefs.getBoolean("usePasscode", false)

/**
 * Runs [onPassed] at once when [enabled] is false. When it is true the password wall opens
 * instead and [onPassed] does not run: the wall starts a fresh task, so the user saves again
 * after signing in.
 */
fun showPasscodeScreenIfEnabled(activity: Activity, enabled: Boolean, onPassed: () -> Unit) {
    if (enabled) PasswordWallActivity.start(activity, null) else onPassed()
}
