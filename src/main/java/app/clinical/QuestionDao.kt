/*
 * Declares QuestionDb storage tied to sessions: insert, wipe, and fetch or delete one session's
 * rows by UUID.
 */
package app.clinical

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

interface QuestionDao: Transacter {
	fun insert(params: QuestionDb)

	fun clearAll()

	fun getBySessionUuid(sessionUuid: String): Query<QuestionDb>
	fun deleteBySessionUuid(sessionUuid: String)
}
