/*
 * Chooses between two fixed onboarding card sets based on the kind given at construction. Kind 0
 * yields three device-advice cards that cannot be dismissed or deprioritized. Every other value,
 * negatives included, yields a single dismissible welcome card. Because kind is a val, one
 * instance always returns the same set of cards.
 */
package app.onboarding

import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.model.MomentumScreen
import momentum.type.MomentumType
import fever.timeline.TimelineSection

/**
 * Onboarding cards. Kind 0 gives the device-setup hints (turn the
 * thermometer on, press the measurement button, pair it); any other
 * kind gives the welcome-to-the-timeline card.
 */
class OnboardingProvider(val kind: Int) : TimelineSection {

    /**
     * A new list is built on every call. The when ends in else, so no kind value throws.
     */
    override fun getCards(): List<MomentumType> = when (kind) {
        // The three device cards set no priority, period or delay, so MomentumType's defaults
        // apply, and only the pair card has a button. The welcome card in else sets priority 190
        // and the same reappearance delay as the Discover card.
        0 -> listOf(
            MomentumType(
                message = MomentumMessage.Turn_your_thermo_on_to_download_or_take_new_readings_permanent,
                screen = MomentumScreen.Device_advice,
                image = "img_momentums_navy_stayontrack_new",
                title = "momentums_turn_your_device_to_sync_title",
                content = "momentums_turn_your_device_to_sync_content",
                cta = null,
                secondaryCta = null,
                isDismissible = false,
                isDeprioritizable = false
            ),
            MomentumType(
                message = MomentumMessage.Press_measurement_button_to_take_readings_permanent,
                screen = MomentumScreen.Device_advice,
                image = "img_momentums_navy_ready_new",
                title = "momentums_press_measurement_to_take_temp_title",
                content = "momentums_press_measurement_to_take_temp_content",
                cta = null,
                secondaryCta = null,
                isDismissible = false,
                isDeprioritizable = false
            ),
            MomentumType(
                message = MomentumMessage.Pair_your_thermo_no_device_paired_permanent,
                screen = MomentumScreen.Device_advice,
                image = "img_momentums_orange_pair_new",
                title = "momentums_pair_device_title",
                content = "momentums_pair_device_content",
                cta = "momentums_cta_pair",
                secondaryCta = null,
                isDismissible = false,
                isDeprioritizable = false
            )
        )
        else -> listOf(
            MomentumType(
                reappearanceDelay = 52560000,
                message = MomentumMessage.Welcome_to_the_timeline,
                screen = MomentumScreen.OnboardingTitleMultiLines,
                image = "img_momentums_teal_addtotimeline",
                title = "momentums_welcome_to_timeline_title",
                content = null,
                cta = null,
                secondaryCta = null,
                isDismissible = true,
                isDeprioritizable = false,
                priority = 190
            )
        )
    }
}
