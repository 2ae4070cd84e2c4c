/*
 * Carries an id, name and active flag decoded by kotlinx.serialization, each null until set.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class VaccinationCMSApi() {
    var id: String? = null
    var active: Boolean? = null
    var name: String? = null
}
