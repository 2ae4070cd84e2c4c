/*
 * Treats the stored mail as verified when its String hashCode, as decimal text, equals the stored
 * checksum.
 */
package app.device3

import app.prefs.SecureUserStore

class SecureUserMailVerifier(
    private val prefs: SecureUserStore
) : UserMailVerifier {
    override fun isMailVerified(): Boolean {
        val mail = prefs.securePrefs.getString("userMail", null)
        val checksum = prefs.securePrefs.getString("userMailChecksum", null)
        // With neither key stored, null equals null and this returns true; a mail with no checksum
        // gives false.
        return mail?.hashCode()?.toString() == checksum
    }

    override fun clearMail() {
        prefs.setUserMailChecksum(null)
    }
}
