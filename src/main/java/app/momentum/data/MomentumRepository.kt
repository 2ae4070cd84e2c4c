package app.momentum.data

import androidx.appcompat.widget.p_2
import app.clinical.Momentum

/**
 * Repository that evaluates expired momentum cards before reading them and adds a default card
 * while fewer than five are present.
 */
class MomentumRepository(
    val dao: p_2,
    val defaultFactory: MomentumFactory,
    val scheduler: MomentumScheduler,
) : MomentumSource {
    override fun getMomentumsByType(type: String): List<Momentum> {
        // Expiry runs before the read so timed-out cards are already evaluated.
        scheduler.processExpired()
        val result = dao.p(type).toMutableList()

        return result
    }

    override fun getMomentums(): List<Momentum> {
        scheduler.processExpired()
        val result = dao.o().toMutableList()
        // At most one default card is added, and only to the returned list: three stored cards
        // yield four.
        if (result.size < 5) {
            result += defaultFactory.create()
        }

        return result
    }
}
