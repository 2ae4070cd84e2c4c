package com.peldero.bfc.api.model.request

/**
 * Data class for a consent data request.
 */
@kotlinx.serialization.Serializable
data class ConsentDataRequest(
    val purpose: String,
    val path: String,
    val locale: String?,
    val email: String?,
    val application: String = "bfc"
)
