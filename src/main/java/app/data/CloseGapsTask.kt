/*
 * Fills every uncovered stretch of a timeline around its clinical sickness events. It loads the
 * timeline's entries, keeps only the sickness events and sorts them by start time. It then calls
 * the owner's fillGaps twice over: once from epoch 0 to the first event's start, then once for
 * each adjacent pair, from the earlier event's end to the later one's start. Every event needs
 * non-null timestamps here, or the `!!` throws.
 */
package app.data

import app.clinical.SicknessEvent

class CloseGapsTask(
    val owner: UpdateRequest,
    val timelineUuid: String,
) : () -> Unit {

    override fun invoke() {
        val allEvents = owner.repo.getEntriesForTimeline(timelineUuid).filterIsInstance<SicknessEvent>()
        val sorted = allEvents.sortedWith(StartTimeComparator())
        if (sorted.isNotEmpty()) {
            val firstEvent = sorted[0]
            owner.fillGaps(
                userUuid = timelineUuid,
                start = 0,
                end = firstEvent.startTimestamp!!,
            )
        }
        if (sorted.size >= 2) {
            // The range stops at size - 2 so that i + 1 stays in bounds; with 3 events i takes 0
            // and 1, covering the pairs (0,1) and (1,2).
            for (i in 0.. (sorted.size - 2)) {
                val prior = sorted[i]
                val next = sorted[i + 1]
                owner
                    .fillGaps(
                        userUuid = timelineUuid,
                        start = prior.endTimestamp!!,
                        end = next.startTimestamp!!,
                    )
            }
        }
    }
}
