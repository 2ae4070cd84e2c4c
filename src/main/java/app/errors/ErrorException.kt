/*
 * Runtime exception that carries an ErrorCode with optional context; its message is the enum name,
 * for example "SyncError".
 */
package app.errors

open class ErrorException @JvmOverloads constructor(
        val error: ErrorCode,
        val customMessage: String? = null,
        val isSilent: Boolean = false,
        val retryCount: Int = 0,
        val statusCode: Int? = null,
        val isFatal: Boolean = false)
    : RuntimeException (error.name) {

    /**
     * For example, SyncError with no customMessage gives "[2] sync_error, isSilent: false,
     * isTrackable: false"; a customMessage takes the place of the key.
     */
    fun describe(): String {
        return "${"[${error.code}] ${this.customMessage ?: error.translationKey}"}, isSilent: $isSilent, isTrackable: ${error.isTrackable}"
    }

}
