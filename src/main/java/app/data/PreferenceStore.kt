package app.data

/**
 * User and device ids are non-null; the token may be absent.
 */
interface PreferenceStore {
    fun getUserId(): String
    fun getDeviceId(): String
    fun getToken(): String?
    fun setToken(token: String?)
    fun setLastSyncTime(timestamp: Long)
    fun getLastSyncTime():Long
}
