/*
 * Contract for building an AppUserRequest for a given user uuid.
 */
package app.data

import com.peldero.bfc.api.model.AppUserRequest

interface UserRecord {
    fun buildRequest(userUuid: String): AppUserRequest
}
