/*
 * Serializable symptom record; every field is nullable and defaults to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class SymptomCMSApi(
    var id: String? = null,
    var active: Boolean? = null,
    var name: String? = null,
)
