/*
 * Serializable request body holding an optional related id and isPrimary value, both strings.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
open class RelatedTimelineApiRequest(
        var relatedId: String? = null,
        var isPrimary: String? = null
)
