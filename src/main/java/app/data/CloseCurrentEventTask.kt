package app.data

import kotlinx.datetime.Clock

class CloseCurrentEventTask(
    val owner: UpdateRequest,
    val uuid: String,
) : () -> Unit {

    override fun invoke() {
        owner.logger.logDebug("closeCurrentEventIfNeeded start")
        owner.logger.logInfo(uuid)
        // With no matching event or no end time, from is 0, so the span runs from epoch 0 to now.
        val latestEventEnd = owner
            .recordRepository
            .database
            .getNoticeDao()
            .findSicknessEventByUuid(uuid)
            .executeAsOneOrNull()
            ?.endTimestamp
            ?: 0
        val end = Clock.System.now().toEpochMilliseconds()
        owner.closeEvent(
            timelineUuid = uuid,
            from = latestEventEnd,
            to = end,
        )
        owner.logger.logDebug("closeCurrentEventIfNeeded done")
        owner.logger.logInfo(uuid)
    }
}
