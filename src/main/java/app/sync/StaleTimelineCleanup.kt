package app.sync

import app.support.AppUtils.isOne
import com.peldero.bfc.api.model.TimelineApi
import com.squareup.sqldelight.TransactionWithoutReturn

// Removes locally stored cloud timelines that the server no longer returns.
class StaleTimelineCleanup(
    val owner: TimelineSyncService,
    val timelineApis: List<TimelineApi>,
) : Function1<TransactionWithoutReturn, Unit> {
    override fun invoke(tx: TransactionWithoutReturn) {
        // Only timelines whose isInCloud is one are checked, so a null flag counts as local and is
        // kept.
        val cloudSyncedTimelines = owner.localRepository.database.getQuestionDao().getAll().executeAsList()
            .filter { it.isInCloud?.isOne() == true }

        cloudSyncedTimelines.forEach { timeline ->
            val isStillInCloud = timelineApis.any { it.id == timeline.uuid }
            // Matched by id against uuid; an empty timelineApis list removes every cloud timeline.
            if (!isStillInCloud) {
                owner.timelineStore.removeTimeline(timeline.uuid)
            }
        }
    }
}
