package app.momentum.data

import app.clinical.Momentum

/**
 * Repository that evaluates expired momentum cards before reading them and adds a default card
 * while fewer than five are present.
 */
class MomentumRepository(
    val dao: MomentumStore,
    val defaultFactory: MomentumFactory,
    val scheduler: MomentumScheduler,
) : MomentumSource {
    override fun getMomentumsByType(type: String): List<Momentum> {
        // Expiry runs before the read so timed-out cards are already evaluated.
        scheduler.processExpired()
        val result = dao.getTimelineList(type).toMutableList()

        return result
    }

    override fun getMomentums(): List<Momentum> {
        scheduler.processExpired()
        val result = dao.getDashboardList().toMutableList()
        // At most one default card is added, and only to the returned list: three stored cards
        // yield four.
        if (result.size < 5) {
            result += defaultFactory.create()
        }

        return result
    }
}
