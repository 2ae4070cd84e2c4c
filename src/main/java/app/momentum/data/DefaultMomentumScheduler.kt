/*
 * Keeps the stored momentum cards in step with CMS timeline content and with dismissal timing.
 * processExpired is the shared sweep that runs at the start of applyUpdates and of both
 * getMomentum reads. It deletes cards whose type left the catalog, orphaned secondary cards and
 * cards past their windows, and dismisses active cards after their automatic timeout.
 * handleMomentum and triggerByType apply the same dismiss rule by hand: delete when the
 * reevaluation timeout is zero, otherwise store isActive 0 with the current time as
 * dismissTimestamp, which the sweep later measures against.
 */
package app.momentum.data

import app.clinical.AppDatabase
import app.clinical.Momentum
import app.fensalor.TimelineItemRepository
import app.device3.AppLogger
import app.device3.BleSession
import app.fever.TimelineProvider
import app.support.AppUtils.isOne
import com.peldero.bfc.momentum.trigger.FeverMomentumData
import app.time.Timestamp
import fever.timeline.TimelineProvider as MomentumTypeCatalog
import momentum.type.MomentumType

/**
 * Applies momentum items from CMS contents and evaluates dismissal and expiration rules.
 */
class DefaultMomentumScheduler(
    val db: AppDatabase,
    val momentumTypes: MomentumTypeCatalog,
    val momentumRepository: MomentumStore,
    val uuidProvider: TimelineItemRepository,
    val errorLogger: AppLogger,
) : MomentumScheduler {

    override fun applyUpdates(cmsContents: TimelineProvider) {
        db.transaction {
            processExpired()

            cmsContents.buildTimeline().forEach { item ->
                if (momentumTypes.findCardByName(item.type!!) == null) return@forEach

                val existingMomentums = momentumRepository.getByType(item.type)

                // A CMS item is inserted only when no stored card of its type has the same
                // timelineUuid, and it is stored active whatever flags the CMS sent.
                if (existingMomentums.isEmpty() || existingMomentums.none { it.timelineUuid == item.timelineUuid }) {
                    val activeItem = item.copy(isActive = 1, dismissTimestamp = null)
                    momentumRepository.db.getSyncDao().insert(activeItem)
                }
            }
        }
    }

    /**
     * Returns false without changing anything when the card's type is unknown or not dismissable,
     * and true after deleting or dismissing it.
     */
    override fun handleMomentum(momentum: Momentum): Boolean {
        val type = momentumTypes.findCardByName(momentum.type!!) ?: return false
        if (!type.isDismissable) return false

        // A zero reevaluation timeout deletes the card; otherwise the stored dismiss time lets
        // processExpired time the reevaluation window.
        return if (type.reevaluationTimeoutMinutes == 0) {
            momentumRepository.delete(momentum.uuid)
            true
        } else {
            val updated = momentum.copy(isActive = 0, dismissTimestamp = Timestamp.now().toEpochMillis())
            momentumRepository.save(updated)
            true
        }
    }

    override fun triggerByType(momentumType: String, sortPlacement: String?): Boolean {
        val type = momentumTypes.findCardByName(momentumType) ?: return false
        if (!type.isDismissable) return false

        var handled = false
        // A null or empty sortPlacement targets the dashboard list, anything else the timeline
        // list it names; only cards on that list are touched.
        val items = if (sortPlacement.isNullOrEmpty()) {
            momentumRepository.getDashboardList()
        } else {
            momentumRepository.getTimelineList(sortPlacement)
        }
        items.filter { it.type == momentumType }
            .forEach { item ->
                when {
                    type.reevaluationTimeoutMinutes == 0 -> {
                        momentumRepository.delete(item.uuid)
                    }
                    else -> {
                        val updated = item.copy(isActive = 0, dismissTimestamp = Timestamp.now().toEpochMillis())
                        momentumRepository.save(updated)
                    }
                }
                // The result is true once at least one card of the type was found on the list,
                // false when none matched.
                handled = true
            }

        return handled
    }

    override fun processExpired() {
        val entities = momentumRepository.db.getSyncDao().getAll().executeAsList()

        entities.forEach { momentum ->
            val type = momentumTypes.findCardByName(momentum.type!!) ?: run {
                momentumRepository.delete(momentum.uuid)
                return@forEach
            }

            if (momentum.isActive?.isOne() == true) {
                if (type.canBeDismissedAutomatically && !removeIfOrphaned(momentum, type)) {
                    // Example: a 30-minute automatic timeout is 1,800,000 ms, so a card created at
                    // time T is dismissed on the first sweep at or after T + 1,800,000; a card
                    // removed as orphaned skips this check.
                    val timeoutMillis = type.automaticDismissTimeoutMinutes * 60 * 1000L
                    val now = Timestamp.now().toEpochMillis()
                    if (momentum.creationTimestamp!! + timeoutMillis <= now) {
                        if (type.reevaluationTimeoutMinutes == 0) {
                            momentumRepository.delete(momentum.uuid)
                        } else {
                            val updated = momentum.copy(isActive = 0, dismissTimestamp = Timestamp.now().toEpochMillis())
                            momentumRepository.save(updated)
                        }
                    }
                }
            } else {
                if (removeIfOrphaned(momentum, type)) return@forEach
                // Inactive cards are deleted at once when the type has no reevaluation window or
                // when they have no dismiss time to measure from.
                if (type.reevaluationTimeoutMinutes == 0 && momentum.isActive != null && momentum.isActive == 0L) {
                    momentumRepository.delete(momentum.uuid)
                } else if (momentum.dismissTimestamp == null && momentum.isActive != null && momentum.isActive == 0L) {
                    momentumRepository.delete(momentum.uuid)
                } else {
                    val timeoutMillis = type.reevaluationTimeoutMinutes * 60L * 1000L
                    val now = Timestamp.now().toEpochMillis()
                    // Example: a 60-minute reevaluation window keeps a card dismissed at D until a
                    // sweep strictly after D + 3,600,000 ms, which deletes it.
                    if (momentum.dismissTimestamp!! + timeoutMillis < now) {
                        momentumRepository.delete(momentum.uuid)
                    }
                }
            }
        }
    }

    override fun getMomentum(session: BleSession): MomentumList {
        processExpired()
        return MomentumList(momentumRepository.getDashboardList())
    }

    override fun getMomentum(session: BleSession, filter: String, scope: String): MomentumList {
        processExpired()
        val cards = momentumRepository.getTimelineList(filter)
        return MomentumList(if (scope == "all") cards else cards.filter { it.isActive == 1L })
    }

    // Removes a fever momentum whose parent measurement no longer exists.
    fun removeIfOrphaned(momentum: Momentum, type: MomentumType): Boolean {
        // Only types listed among the catalog's secondary messages are checked; a missing dataJson
        // is parsed as an empty string, and any exception from parsing or lookup is logged and
        // treated as not orphaned.
        if (type.typeName in momentumTypes.secondaryMessages()) {
            try {
                val data = FeverMomentumData.fromJson(momentum.dataJson ?: "")
                val timelineUuid = data?.temperatureMeasurementUuid
                if (timelineUuid != null) {
                    val timelineItem =
                        uuidProvider.get(timelineUuid)

                    // The card counts as orphaned only when its data names a measurement uuid and
                    // uuidProvider finds no item for it.
                    if (timelineItem == null) {
                        momentumRepository.delete(momentum.uuid)
                        return true
                    }
                }
            } catch (e: Exception) {
                errorLogger.logException(e)
            }
        }
        return false
    }
}
