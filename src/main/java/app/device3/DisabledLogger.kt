package app.device3

// Logging is switched off in this build, so every call is a no-op.
class DisabledLogger : AppLogger {
    /**
     * Callers checking this flag can skip building log messages entirely.
     */
    override val isLoggingEnabled: Boolean get() = false
    override fun logInfo(message: String) {}
    override fun logDebug(message: String) {}
    override fun logException(e: Throwable) {}
}
