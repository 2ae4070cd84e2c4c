/*
 * Maps question rows and question-list rows from the database to their record types, and a
 * Question back to its row, converting the stored flags as it goes.
 */
package app.mapper

import app.clinical.QuestionDb
import app.clinical.QuestionListDb
import app.timeline.event.QuestionListRecord
import com.peldero.bfc.database.model.Question

// Database rows keep flags as 1/0 Longs; the records hold them as Booleans.

fun QuestionDb.toQuestion() = Question(UUID, questionListUUID, question, isChecked?.let { it == 1L }, answer, orderInList)

/**
 * A null isChecked stays null, so a row can still hold no answer state.
 */
fun Question.toQuestionDb() = QuestionDb(uuid, questionListUuid, question, isChecked?.let { if (it) 1L else 0L }, answer, index)

/**
 * The questions come from the caller, not the row; a flag is true only when it equals 1L, so any
 * other stored value reads as false.
 */
fun QuestionListDb.toQuestionListRecord(questions: List<Question>) = QuestionListRecord(
    UUID, timelineUUID, deviceOfOriginSerial, deviceModel, mobileUUID, version, isDeleted == 1L,
    userCreatedTimestamp, creationTimestamp, lastUpdateTimestamp, isSynced == 1L, title, questions,
    isInCloud == 1L
)
