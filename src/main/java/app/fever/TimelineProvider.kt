package app.fever

import app.clinical.Momentum

/**
 * Interface for components that can generate timeline entries
 */
interface TimelineProvider {
    /**
     * Builds a list of timeline entries based on the current context
     */
    fun buildTimeline(): List<Momentum>
}
