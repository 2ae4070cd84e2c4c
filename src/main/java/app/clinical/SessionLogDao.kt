package app.clinical

import mj.b_2
import mj.e_2

interface SessionLogDao: e_2 {
	fun insert(params: QuestionDb)

	fun clearAll()

	fun getBySessionUuid(sessionUuid: String): b_2<QuestionDb>
	/**
	 * Takes a non-null session UUID, so resolve a missing session before calling.
	 */
	fun deleteBySessionUuid(sessionUuid: String)
}
