/*
 * Serializable holder for a list of FluData records.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class FluMapDataResponse {
    /**
     * Defaults to an empty list, never null.
     */
    var fluMapData: List<FluData> = ArrayList()

    constructor()

    constructor(fluMapData: List<FluData>) {
        this.fluMapData = fluMapData
    }
}
