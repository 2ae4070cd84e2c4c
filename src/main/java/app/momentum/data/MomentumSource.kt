package app.momentum.data

import app.clinical.Momentum

/**
 * Querying contract for momentum items.
 */
interface MomentumSource {
    fun getMomentumsByType(type: String): List<Momentum>
    /**
     * An implementation may append a card that is not stored in the DAO.
     */
    fun getMomentums(): List<Momentum>
}
