/*
 * Contract for session state, session restore, tokens, identity id and credential clearing.
 */
package app.provider

interface SessionManager {
    fun clearSession()
    fun isSignedIn(): Boolean
    fun tryRestoreSession(): String?
    fun redirectToPasswordWall()
    suspend fun getIdentityId(): String
    fun clearAllCredentials()
    fun getAccessToken(): String?
}
