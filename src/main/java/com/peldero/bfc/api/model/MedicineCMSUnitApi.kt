/*
 * Serializable id, active flag and name, each nullable and defaulting to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class MedicineCMSUnitApi(
        var id: String? = null,
        var active: Boolean? = null,
        var name: String? = null
)
