/*
 * Stores each QuestionListRecord across two tables. The record itself goes through
 * getPendingVaccinationDao and its questions through getCmsDao, and the record's uuid serves as
 * the questions' session uuid. Every read rebuilds a record by loading that parent's questions
 * with a query of their own and passing them to toQuestionListRecord. Lists therefore cost one
 * extra query per parent row. Writes touch both tables, and only update wraps its steps in a
 * transaction.
 */
package app.fensalor

import app.clinical.AppDatabase
import app.mapper.toQuestion
import app.mapper.toQuestionDb
import app.mapper.toQuestionListRecord
import app.timeline.event.QuestionListRecord

class MedicineRepository(val database: AppDatabase) :
    EntityStore<QuestionListRecord> {
    override fun insert(item: QuestionListRecord) {
        database.getPendingVaccinationDao().insert(item.toDbModel())
        item.questions.map { it.toQuestionDb() }.forEach { database.getCmsDao().insert(it) }
    }

    override fun delete(uuid: String) {
        database.getCmsDao().deleteBySessionUuid(uuid)
        database.getPendingVaccinationDao().deleteByUuid(uuid)
    }

    override fun get(uuid: String): QuestionListRecord? {
        val questions = database.getCmsDao().getBySessionUuid(uuid).executeAsList()
            .map { questionDb -> questionDb.toQuestion() }.toList()
        // Returns null when no parent row exists, even if question rows for that uuid do.
        val questionListDb = database.getPendingVaccinationDao().getByTimelineUuid(uuid).executeAsOneOrNull()
        return questionListDb?.toQuestionListRecord(questions)
    }

    fun getByTimeline(
        timelineUuid: String,
        fromTimestamp: Long,
        toTimestamp: Long?
    ): List<QuestionListRecord> {
        // With a toTimestamp the range query is used; when it is null, fromTimestamp goes alone to
        // the version query.
        val questionListDb = if (toTimestamp != null) database.getPendingVaccinationDao()
            .getByTimeRange(timelineUuid, fromTimestamp, toTimestamp).executeAsList()
        else database.getPendingVaccinationDao().getByTimelineUuidAndVersion(timelineUuid, fromTimestamp).executeAsList()

        return questionListDb.map { questionListDb ->
            val questions = database.getCmsDao().getBySessionUuid(questionListDb.UUID).executeAsList()
                .map { it.toQuestion() }
                .toList()
            questionListDb.toQuestionListRecord(questions)
        }.toList()
    }

    fun getAll(): List<QuestionListRecord> {
        val questionListDb = database.getPendingVaccinationDao().getAll().executeAsList()
        return questionListDb.map { questionListDb ->
            val questions = database.getCmsDao().getBySessionUuid(questionListDb.UUID).executeAsList()
                .map { it.toQuestion() }
                .toList()
            questionListDb.toQuestionListRecord(questions)
        }.toList()
    }

    override fun update(item: QuestionListRecord) {
        database.transaction {
            // Deleting every question row before reinserting means questions dropped from item
            // disappear, and the transaction rolls the deletes back if a later step throws.
            database.getCmsDao().deleteBySessionUuid(item.UUID)
            item.questions.map { it.toQuestionDb() }
                .forEach { database.getCmsDao().insert(it) }
            database.getPendingVaccinationDao().update(item.toDbModel())

        }
    }
}
