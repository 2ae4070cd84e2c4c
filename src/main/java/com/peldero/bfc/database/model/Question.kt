/*
 * Serializable question with optional answer, checked state and index; only uuid is non-null.
 */
package com.peldero.bfc.database.model

import kotlinx.serialization.Serializable

@Serializable
data class Question(
    val uuid: String,
    val questionListUuid: String?,
    val question: String?,
    val isChecked: Boolean?,
    val answer: String?,
    val index: Long?
)
