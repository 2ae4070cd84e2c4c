package app.data

interface Callback {
    fun onSuccess()
    /**
     * The message defaults to null, so errors may be reported without text.
     */
    fun onError(message: String? = null)
}
