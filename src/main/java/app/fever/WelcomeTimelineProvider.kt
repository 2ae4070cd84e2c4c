/*
 * Builds a one-card timeline whose card depends on the constructor used. The form without an owner
 * shows Welcome, and the form with an owner shows Manual_reading_no_guidance.
 */
package app.fever

import app.clinical.Momentum
import com.peldero.bfc.momentum.model.MomentumMessage
import fever.timeline.TimelineProvider as MomentumTypeConfiguration

class WelcomeTimelineProvider : MomentumTimelineBase, TimelineProvider {
    /**
     * Fixed by which constructor ran and read only by buildTimeline.
     */
    private val manualReading: Boolean

    constructor(momentumTypeConfiguration: MomentumTypeConfiguration) : super(null, momentumTypeConfiguration) {
        manualReading = false
    }
    
    constructor(momentumTypeConfiguration: MomentumTypeConfiguration, ownerId: String?) : super(ownerId, momentumTypeConfiguration) {
        manualReading = true
    }
    
    override fun buildTimeline(): List<Momentum> {
        return when {
            manualReading -> buildEntries(listOf(MomentumMessage.Manual_reading_no_guidance))
            else -> buildEntries(listOf(MomentumMessage.Welcome))
        }
    }
}
