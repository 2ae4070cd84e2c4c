package app.sync

import app.support.isOne
import com.peldero.bfc.api.model.TimelineApi
import mj.g_2

// Removes locally stored cloud timelines that the server no longer returns.
class StaleTimelineCleanup(
    val owner: TimelineSyncService,
    val timelineApis: List<TimelineApi>,
) : Function1<g_2, Unit> {
    override fun invoke(tx: g_2) {
        // Only timelines whose isInCloud is one are checked, so a null flag counts as local and is
        // kept.
        val cloudSyncedTimelines = owner.localRepository.database.timelines().getAll().b()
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
