package app.data

/**
 * User and device ids and the token (the language) are non-null.
 */
interface PreferenceStore {
    fun getUserId(): String
    fun getDeviceId(): String
    fun getToken(): String
    fun setToken(token: String?)
    fun setLastSyncTime(timestamp: Long)
    fun getLastSyncTime():Long
}
