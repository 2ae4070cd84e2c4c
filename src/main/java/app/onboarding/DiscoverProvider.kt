/*
 * Supplies the timeline with one fixed welcome card that points to the quick tutorial, and each
 * getCards call builds a new list.
 */
package app.onboarding

import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.model.MomentumScreen
import momentum.type.MomentumType
import fever.timeline.TimelineSection

/**
 * The "Discover" welcome card, with the quick-tutorial button.
 */
class DiscoverProvider : TimelineSection {

    /**
     * The card can be dismissed but not deprioritized, and it has no secondary button.
     */
    override fun getCards(): List<MomentumType> = listOf(
        MomentumType(
            reappearanceDelay = 52560000,
            message = MomentumMessage.Welcome,
            screen = MomentumScreen.OnboardingTitle2Lines,
            image = "img_momentums_orange_discover",
            title = "momentums_discover_title",
            content = "momentums_discover_content",
            cta = "momentums_cta_quick_tutorial",
            secondaryCta = null,
            isDismissible = true,
            isDeprioritizable = false,
            priority = 90
        )
    )
}
