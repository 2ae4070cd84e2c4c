package com.peldero.bfc.api.model.request

/**
 * A data class holding consent data of a response; every field is optional.
 */
@kotlinx.serialization.Serializable
data class ConsentDataResponse(
    var purpose: String? = null,
    var path: String? = null,
    var locale: String? = null,
    var application: String? = null,
    var email: String? = null,
    var state: String? = null,
    var doubleOptIn: Boolean? = null
)
