/*
 * Appends app log lines to one file in a "logs" folder under the MediaFileStore's cache directory,
 * and can empty that file. Each append or clear runs as its own coroutine on the I/O dispatcher,
 * so callers return at once and failures only reach Logger2. Appends go to the same file until its
 * modified time is over three days old; the next write then starts it afresh.
 */
package app.data

import app.logging.Logger2
import ble.service.DispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileWriter

class AndroidLogFileService(
    private val context: MediaFileStore,
    private val dispatcherProvider: DispatcherProvider
) : Callback {

    override fun deleteAll() {
        // A new scope is made for each call and never cancelled, so writes from separate calls are
        // not ordered against each other.
        val scope = CoroutineScope(this.dispatcherProvider.ioDispatcher())
        scope.launch {
            try {
                // Clear log file
                FileWriter(getLogFile(), false).close()
            } catch (_: Exception) {
                Logger2.tag(AndroidLogFileService::class.java.simpleName)
                Logger2.logDebug("failed to delete logs")
            }
        }
    }

    override fun appendLog(message: String) {
        val scope = CoroutineScope(this.dispatcherProvider.ioDispatcher())
        scope.launch {
            try {
                writeLine(message)
            } catch (e: Exception) {
                Logger2.tag(AndroidLogFileService::class.java.simpleName)
                Logger2.logDebug("failed to write log to file: $e")
            }
        }
    }

    companion object {
    }

    private fun writeLine(logEntry: String) {
        // append to log file for any logs that happened in last 3 days
        val oldFileThreshold = System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000
        val appendMode = getLogFile().lastModified() >= oldFileThreshold
        val originalModifiedDate = getLogFile().lastModified()
        val logFileWriter = FileWriter(getLogFile(), appendMode)
        logFileWriter.use { it.append(logEntry + System.lineSeparator()) }
        // If appending, keep last modified date the same
        if (appendMode) {
            // Restoring the old time anchors the three-day window at the first write after
            // truncation, not at the latest append.
            getLogFile().setLastModified(originalModifiedDate)
        }
    }

    fun getLogFile(): File {
        // Uses the external cache directory
        val logCacheDirectory = File(context.getCacheDirectory(), "logs")

        // Create dir only if not exists
        if (!logCacheDirectory.exists()) {
            logCacheDirectory.mkdir()
        }

        val logTextFile = File(logCacheDirectory, "allLogs.log")

        return logTextFile
    }
}
