package app.momentum.data

import app.clinical.Momentum
import app.fever.TimelineProvider

/**
 * Scheduler contract responsible for lifecycle updates of momentum items.
 */
interface MomentumScheduler {
    fun applyUpdates(cmsContents: TimelineProvider)
    fun handleMomentum(momentum: Momentum): Boolean
    /**
     * In DefaultMomentumScheduler a null or empty sortPlacement selects all cards before type
     * filtering.
     */
    fun triggerByType(momentumType: String, sortPlacement: String?): Boolean
    fun processExpired()
}
