package app.momentum.data

import app.clinical.Momentum
import app.device3.BleSession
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

    /** Dismisses the cards of that type on one timeline's list (the timeline screen's dismiss). */
    fun dismiss(momentumType: String, timelineUuid: String) {
        triggerByType(momentumType, timelineUuid)
    }

    /** The stored cards the dashboard shows, expiry evaluated first. */
    fun getMomentum(session: BleSession): MomentumList

    /**
     * The stored cards of the timeline named by filter, expiry evaluated first; scope "all" keeps
     * the dismissed ones too, any other scope only the active ones.
     */
    fun getMomentum(session: BleSession, filter: String, scope: String): MomentumList
}
