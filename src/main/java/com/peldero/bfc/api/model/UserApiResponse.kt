/*
 * Holds one user record decoded by kotlinx.serialization, with every field an optional string, and
 * turns it into a User through toUser.
 */
package com.peldero.bfc.api.model

import app.clinical.User
import app.util.LongUtils
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class UserApiResponse() {
    var id: String? = null
    @SerialName("when")
    var modified: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var email: String? = null
    var timeZone: String? = null
    var locale: String? = null
    var country: String? = null
    var gender: String? = null
    var marketingEmailOptIn: String? = null
    var zipCode: String? = null
    var finishedOnboardingSteps: String? = null
    var appUserId: String? = null
    var ppAccepted: String? = null
    var tcAccepted: String? = null
    var consentDate: String? = null


    fun toUser(): User {
        // Throws NullPointerException when id is missing; modified is parsed by LongUtils.parse
        // only when present and is otherwise passed as null, and three positions get a fixed 0L.
        return User(id!!, modified?.let { LongUtils.parse(it) }, 0L, 0L, firstName, lastName, email, timeZone, locale, country, gender, marketingEmailOptIn, zipCode, finishedOnboardingSteps, appUserId, ppAccepted, tcAccepted, 0L, consentDate)
    }
}
