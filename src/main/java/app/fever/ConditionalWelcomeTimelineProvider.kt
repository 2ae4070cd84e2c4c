/*
 * Builds a timeline holding the Welcome_to_the_timeline card when includeWelcome is true, and an
 * empty list otherwise. The base class drops that card if the configuration has no entry for it.
 */
package app.fever

import app.clinical.Momentum
import com.peldero.bfc.momentum.model.MomentumMessage
import fever.timeline.TimelineProvider as MomentumTypeConfiguration

class ConditionalWelcomeTimelineProvider(
    ownerId: String?,
    momentumTypeConfiguration: MomentumTypeConfiguration,
    private val includeWelcome: Boolean
) : MomentumTimelineBase(ownerId, momentumTypeConfiguration), TimelineProvider {
    
    override fun buildTimeline(): List<Momentum> {
        val entries = mutableListOf<MomentumMessage>()
        if (includeWelcome) {
            entries.add(MomentumMessage.Welcome_to_the_timeline)
        }
        return buildEntries(entries)
    }
}
