/*
 * Closes the stretch between the end of the timeline's latest stored notice and now by passing
 * that range to the owner's fillGaps. It logs a message and the timeline before and after. If the
 * query finds no row or no end timestamp, the range starts at epoch 0.
 */
package app.data

import kotlinx.datetime.Clock

class CloseCurrentEventTask(
    val owner: UpdateRequest,
    val uuid: String,
) : () -> Unit {

    override fun invoke() {
        owner.settings.logMessage("closeCurrentEventIfNeeded start")
        owner.settings.logTimeline(uuid)
        val latestEventEnd = owner
            .repo
            .db
            .getNoticeDao()
            .observeByLocalFile(uuid)
            .executeAsOneOrNull()
            ?.endTimestamp
            ?: 0
        val end = Clock.System.now().toEpochMilliseconds()
        owner.fillGaps(
            userUuid = uuid,
            start = latestEventEnd,
            end = end,
        )
        owner.settings.logMessage("closeCurrentEventIfNeeded done")
        owner.settings.logTimeline(uuid)
    }
}
