/*
 * Extends RelatedTimelineApiRequest with a nullable related string that defaults to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class RelatedTimelineApi(
    var related: String? = null,
) : RelatedTimelineApiRequest()
