package app.momentum.data

/** Refreshes the fever-trend card of a timeline after its readings change. */
interface MomentumUpdater {
    fun refreshZendaDex(timelineUuid: String)
}
