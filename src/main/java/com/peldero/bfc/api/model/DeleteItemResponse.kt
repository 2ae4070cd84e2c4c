/*
 * Serializable delete-item reply carrying one optional reason that defaults to null.
 */
package com.peldero.bfc.api.model

import kotlinx.serialization.Serializable

@Serializable
class DeleteItemResponse (var reason: String? = null)
