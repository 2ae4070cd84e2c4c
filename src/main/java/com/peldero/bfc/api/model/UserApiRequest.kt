/*
 * Carries user profile and consent data as a serializable request body, where every field is an
 * optional string that stays null unless a caller sets it.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

/**
 * With kotlinx.serialization's default Json settings, properties still equal to their null default
 * are left out of the encoded output, so only fields that were set appear.
 */
@Serializable
class UserApiRequest(
    var firstName: String? = null,
    var lastName: String? = null,
    var timeZone: String? = null,
    var locale: String? = null,
    var country: String? = null,
    var gender: String? = null,
    var marketingEmailOptIn: String? = null,
    var zipCode: String? = null,
    var finishedOnboardingSteps: String? = null,
    var ppAccepted: String? = null,
    var tcAccepted: String? = null,
    var consentDate: String? = null
)
