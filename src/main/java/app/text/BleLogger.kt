/*
 * Sends BLE log lines to both the app logger, prefixed "[BLE log]", and the BLE log store.
 * Exceptions are logged at debug level one line at a time, but stored as a single error text.
 * logRedacted runs a fixed series of regex substitutions before either output sees the text.
 * Readings, keys, address-like values and tagged crypto or challenge lines are masked this way.
 */
package app.text

import ble.device.Message
import app.device3.AppLogger

class BleLogger(
    private val logger: AppLogger,
    private val store: BleLogStore
) {
    /**
     * Placeholder put in place of every masked value; logMessage logs and stores only this
     * placeholder.
     */
    private val redactedText = "<removed_sensitive>"

    fun logException(e: Exception) {
        val fullErrorString = StringBuilder()
        // The message comes first, so the stored error text starts with it and then has the full
        // stack trace.
        fullErrorString.appendLine(e.message)
        logger.logDebug("[BLE log] ${e.message}")

        // Splitting on "\n" gives each stack frame its own debug entry, while the store gets them
        // all in one writeError call.
        e.stackTraceToString().split("\n").forEach {
            logger.logDebug("[BLE log] $it")
            fullErrorString.appendLine(it)
        }

        store.writeError(fullErrorString.toString())
    }

    /**
     * For lines that carry nothing sensitive: logged and stored as given, without the redaction
     * that logRedacted applies.
     */
    fun log(log: String) {
        logger.logInfo("[BLE log] $log")
        store.write(log)
    }

    fun logRedacted(log: String) {
        // The greedy ".+" runs to the last comma on the line, so "temperature=36.6, unit=C, ok"
        // becomes "temperature=<removed_sensitive>, ok".
        var redactedLog = log.replace(
            Regex("temperature=.+,"), "temperature=$redactedText,"
        )
        redactedLog = redactedLog.replace(Regex("value:.+Celcius"), "value: $redactedText Celcius")
        redactedLog = redactedLog.replace(Regex("value.+Fahrenheit"), "value: $redactedText Fahrenheit")
        // "\w+" stops at the first non-word character, so "ageSmartRange=abc x" becomes
        // "ageSmartRange=<removed_sensitive> x" and only the value token is masked.
        redactedLog = redactedLog.replace(Regex("ageSmartRange=\\w+"), "ageSmartRange=$redactedText")
        redactedLog = redactedLog.replace(Regex("authenticationKey=\\w+"), "authenticationKey=$redactedText")
        redactedLog = redactedLog.replace(Regex("encryptionKey=\\w+"), "encryptionKey=$redactedText")
        redactedLog = redactedLog.replace(Regex("alternateAuthKey=\\w+"), "alternateAuthKey=$redactedText")
        redactedLog = redactedLog.replace(Regex("alternateEncKey=\\w+"), "alternateEncKey=$redactedText")
        redactedLog = redactedLog.replace(Regex("factoryAuthKey=\\w+"), "factoryAuthKey=$redactedText")
        redactedLog = redactedLog.replace(Regex("factoryEncKey=\\w+"), "factoryEncKey=$redactedText")
        // Six two-character groups of uppercase hex or underscore joined by colons are replaced
        // whole, with no key prefix kept.
        redactedLog = redactedLog.replace(Regex("([A-F_0-9]{2}:){5}[A-F_0-9]{2}"), redactedText)
        // Matches only exactly twelve hex bytes after "message: " that end with a comma; other
        // lengths pass through unchanged.
        redactedLog = redactedLog.replace(Regex("message: (0x[a-fA-F_0-9]{1,2} ){11}0x[a-fA-F_0-9]{1,2},"), "message: $redactedText,")
        redactedLog = redactedLog.replace(Regex("([A-F_0-9]{2}:){5}[A-F_0-9]{2}"), redactedText)
        // ".*" runs to the end of the line, so everything after the tag is masked.
        redactedLog = redactedLog.replace(Regex("\\[Crypto\\].*"), "[Crypto] $redactedText")
        redactedLog = redactedLog.replace(Regex("\\[Challenge\\].*"), "[Challenge] $redactedText")
        redactedLog = redactedLog.replace(Regex("Parsing null terminated string: .*"), "Parsing null terminated string: $redactedText")
        // Redaction is finished before both outputs, so neither the logger nor the store receives
        // the raw text.
        logger.logInfo("[BLE log] $redactedLog")
        store.write(redactedLog)
    }

    fun logMessage(message: Message) {
        logger.logInfo("[BLE log] message: $redactedText")
        store.write(redactedText)
    }
}
