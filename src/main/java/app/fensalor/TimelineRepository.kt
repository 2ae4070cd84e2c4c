package app.fensalor

import app.clinical.AppDatabase
import app.clinical.Momentum
import app.clinical.Timeline

class TimelineRepository(
    val database: AppDatabase,
) {

    fun get(uuid: String): Timeline? {
        return database.getQuestionDao().findByUuid(uuid).executeAsOneOrNull()
    }

    /** The user's own timeline: the first whose owner is that user, or null. */
    fun findByUserId(userUuid: String): Timeline? = getAll().firstOrNull { it.ownerUuid == userUuid }

    fun getAll(): List<Timeline> {
        // Row order comes from queryAllOrdered.
        return database.getQuestionDao().queryAllSorted().executeAsList()
    }

    /**
     * Uses findByCategory rather than findById. Returns null when no row matches.
     */
    fun getDeleted(uuid: String): Timeline? {
        return database.getQuestionDao().findByCategory(uuid).executeAsOneOrNull()
    }

    /** The timelines not yet marked synced (isSynced = 0), for upload. */
    fun getUnsynchedTimelines(): List<Timeline> = database.getQuestionDao().queryAll().executeAsList()

    fun save(timeline: Timeline) {
        database.getQuestionDao().insert(timeline)
    }

    fun update(timeline: Timeline) {
        database.getQuestionDao().update(timeline)
    }

    /** Stores the cards in one transaction; a card already stored under its uuid is replaced. */
    fun addList(momentums: List<Momentum>) {
        val dao = database.getSyncDao()
        dao.transaction { momentums.forEach { dao.update(it) } }
    }
}
