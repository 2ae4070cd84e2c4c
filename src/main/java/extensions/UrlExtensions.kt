package extensions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Patterns
import app.util.AppUtils

/**
 * Opens a link from a timeline row: a phone number goes to the dialer, anything else to an app
 * that can show it (nothing happens when none can).
 */
fun Activity.openUrl(url: String) {
    if (Patterns.PHONE.matcher(url).matches()) {
        AppUtils.dialPhone(this, url)
    } else {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        if (intent.resolveActivity(packageManager) != null) startActivity(intent)
    }
}
