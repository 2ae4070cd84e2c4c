/*
 * Click handler that opens the system Wi-Fi settings screen from the activity through an
 * ACTION_WIFI_SETTINGS intent on every tap.
 */
package app.connectivity.ui

import android.content.Intent
import android.provider.Settings
import android.view.View
import com.peldero.bfc.ui.connectivity.NetworkCheckActivity

class WifiSettingsClickListener(val activity: NetworkCheckActivity) : ((View) -> Unit) {
    override fun invoke(it: View) {
        val wifiIntent = Intent(Settings.ACTION_WIFI_SETTINGS)
        activity.startActivity(wifiIntent)
    }
}
