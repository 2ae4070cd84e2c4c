/*
 * Compares two events, asks UpdateRequest to fill the time between their differing edges, and
 * merges the first event when it extends past the second on either side.
 */
package app.data

import app.clinical.SicknessEvent

class PageRangeCheck(
    val first: SicknessEvent,
    val second: SicknessEvent,
    val updateRequest: UpdateRequest,
    val uuid: String): () -> Unit {
    override fun invoke() {
        // All four timestamps must be non-null or the !! throws; first ending at 10 and second at
        // 20 fills 10 to 20.
        if (first.endTimestamp!! < second.endTimestamp!!) {
            updateRequest.fillGaps(uuid, first.endTimestamp, second.endTimestamp)
        }
        if (first.startTimestamp!! > second.startTimestamp!!) {
            updateRequest.fillGaps(uuid, second.startTimestamp, first.startTimestamp)
        }
        if (first.endTimestamp!! > second.endTimestamp!! || first.startTimestamp!! < second.startTimestamp!!) {
            updateRequest.mergeEvent(uuid, first)
        }
    }
}
