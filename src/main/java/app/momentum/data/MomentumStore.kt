package app.momentum.data

import app.clinical.AppDatabase
import app.clinical.Momentum
import fever.timeline.TimelineProvider

/**
 * The stored momentum cards, read and written through the database's momentum DAO. The dashboard
 * shows the provider's onboarding messages and a timeline its primary ones, the cards that
 * MomentumView's adapter is given for each.
 */
class MomentumStore(val db: AppDatabase, val types: TimelineProvider) {
    fun getByType(typeName: String): List<Momentum> =
        db.getSyncDao().getByDoctorUuid(typeName).executeAsList()

    fun getDashboardList(): List<Momentum> =
        db.getSyncDao().getByUuids(types.onboardingMessages().map { it.name }).executeAsList()

    fun getTimelineList(timelineUuid: String): List<Momentum> =
        db.getSyncDao().getByUuidsAndDoctorUuid(types.primaryMessages().map { it.name }, timelineUuid).executeAsList()

    fun delete(uuid: String) = db.getSyncDao().delete(uuid)

    fun save(momentum: Momentum) = db.getSyncDao().update(momentum)
}
