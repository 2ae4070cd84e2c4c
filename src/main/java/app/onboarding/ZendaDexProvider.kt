/*
 * Supplies one fixed card for the fever-trend graph screen, with priority 100.
 */
package app.onboarding

import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.model.MomentumScreen
import momentum.type.MomentumType
import fever.timeline.TimelineSection

/**
 * Card for the fever-trend graph. Its text fields are left empty.
 */
class ZendaDexProvider : TimelineSection {

    /**
     * Unlike the other providers, every text, image and button field here is an empty string
     * rather than null. The card cannot be dismissed or deprioritized.
     */
    override fun getCards(): List<MomentumType> = listOf(
        MomentumType(
            priority = 100,
            message = MomentumMessage.Fever_trend_graph,
            screen = MomentumScreen.Fever_trend_graph,
            image = "",
            title = "",
            content = "",
            cta = "",
            secondaryCta = "",
            isDismissible = false,
            isDeprioritizable = false
        )
    )
}
