/*
 * Serializable auth settings: user pool, client and identity pool IDs, and an optional client
 * secret.
 */
package com.peldero.bfc.model

import kotlinx.serialization.Serializable

@Serializable
data class AWSAuth(
    val userPoolId: String,
    val clientId: String,
    val clientSecret: String? = null,
    val identityPoolId: String,
)
