package logging

import android.util.Log

/**
 * The helpdesk's log calls (the auth token fetch of DeviceManager): a tag, a message, the
 * throwable if any and extra fields, which are appended to the message as text.
 */
fun logInfo(tag: String, message: String, throwable: Throwable?, extras: Any?) {
    Log.i(tag, if (extras == null) message else "$message $extras", throwable)
}

fun logError(tag: String, message: String, throwable: Throwable?) {
    Log.e(tag, message, throwable)
}
