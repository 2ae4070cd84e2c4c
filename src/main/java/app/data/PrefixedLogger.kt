/*
 * Forwards each debug, info and exception log to a delegate AppLogger and also appends it to a
 * file callback with a bracketed timestamp prefix. The enabled state comes from the delegate, so
 * when it is off neither sink gets anything.
 */
package app.data

import app.device3.AppLogger
import app.util.toLogTimestamp

//prefix function for logging
class PrefixedLogger(
    private val delegate: AppLogger,
    private val fileLogger: Callback
) :
    AppLogger {
    override fun logDebug(msg: String) {
        if (!isLoggingEnabled) {
            return
        }
        delegate.logDebug(msg)
        val prefixed = "[" + ts() + "] " + msg
        fileLogger.appendLog(prefixed)
    }

    override fun logInfo(msg: String) {
        if (!isLoggingEnabled) {
            return
        }
        delegate.logInfo(msg)
        val prefixed = "[" + ts() + "] " + msg
        fileLogger.appendLog(prefixed)
    }

    override val isLoggingEnabled: Boolean
        get() = delegate.isLoggingEnabled

    override fun logException(t: Throwable) {
        if (!isLoggingEnabled) {
            return
        }
        delegate.logException(t)
        // Throwable's toString gives the class name and message, so the file line holds no stack
        // trace.
        fileLogger.appendLog("[" + ts() + "] " + t)
    }

    private fun ts(): String {
        return java.time.Instant.now().toEpochMilli().toLogTimestamp()
    }
}
