/*
 * A logging contract with an on/off flag and info, debug and exception calls.
 */
package app.device3

interface AppLogger {
    val isLoggingEnabled: Boolean
    fun logInfo(message: String)
    fun logDebug(message: String)
    fun logException(e: Throwable)

    // The shorter names some callers use.
    fun log(message: String) = logInfo(message)
    /**
     * info and error, like log, both forward to logInfo.
     */
    fun info(message: String) = logInfo(message)
    fun error(message: String) = logInfo(message)
}
