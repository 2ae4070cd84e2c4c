package signing

import android.util.Base64
import java.nio.charset.StandardCharsets
import java.security.GeneralSecurityException
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * Signs helpdesk requests: an HMAC-SHA256 of the request's sorted fields, keyed with the app's
 * key. Gives null when the data or key is missing or the platform lacks the algorithm, so that the
 * caller sends nothing unsigned.
 */
class Signer {

    /** [encoding] 0 gives lower-case hex; any other value gives Base64 without line breaks. */
    fun sign(data: String?, key: String?, encoding: Int): String? {
        if (data == null || key.isNullOrEmpty()) {
            return null
        }
        return try {
            val mac = Mac.getInstance(ALGORITHM)
            mac.init(SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), ALGORITHM))
            val digest = mac.doFinal(data.toByteArray(StandardCharsets.UTF_8))
            if (encoding == 0) digest.joinToString("") { "%02x".format(it) }
            else Base64.encodeToString(digest, Base64.NO_WRAP)
        } catch (e: GeneralSecurityException) {
            null
        }
    }

    companion object {
        private const val ALGORITHM = "HmacSHA256"
    }
}
