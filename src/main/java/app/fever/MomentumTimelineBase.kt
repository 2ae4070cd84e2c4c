/*
 * Turns a list of card messages into fresh, active timeline entries for one owner. Subclasses pass
 * in the configuration used to look up each card.
 */
package app.fever

import app.clinical.Momentum
import com.peldero.bfc.momentum.model.MomentumMessage
import fever.timeline.TimelineProvider as MomentumTypeConfiguration
import java.time.Instant
import java.util.UUID

/**
 * Base class for components that generate timeline entries
 */
abstract class MomentumTimelineBase {
    protected val momentumTypeConfiguration: MomentumTypeConfiguration
    protected val ownerId: String?
    
    constructor(ownerId: String?, momentumTypeConfiguration: MomentumTypeConfiguration) {
        this.ownerId = ownerId
        this.momentumTypeConfiguration = momentumTypeConfiguration
    }
    
    /**
     * Helper method to create timeline entries from display types
     */
    protected fun buildEntries(displayTypes: List<MomentumMessage>): List<Momentum> {
        // Display types without a configured card are skipped
        val entryTypes = displayTypes.map { displayType ->
            momentumTypeConfiguration.findCard(displayType)
        }.filterNotNull()
        
        // Each entry gets a new uuid and the current time and takes its type from the card's
        // typeName, not the input message. ownerId becomes timelineUuid even when it is null.
        // Entries follow the input order, and duplicate messages give duplicate entries.
        val entries = entryTypes.map { entryType ->
            Momentum(
                uuid = UUID.randomUUID().toString(),
                type = entryType.typeName.name,
                priorityScore = entryType.priorityScore.toLong(),
                creationTimestamp = Instant.now().toEpochMilli(),
                isActive = 1,
                dismissTimestamp = null,
                timelineUuid = ownerId,
                dataJson = null
            )
        }
        
        return entries.toList()
    }
}
