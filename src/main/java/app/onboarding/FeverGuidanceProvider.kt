/*
 * Holds the fixed set of eight fever-related timeline cards and returns them through getCards.
 * Five cards match fever level (red, yellow, green) and age band to the Fever screen. One covers
 * manual readings without guidance, and two warn about fever lasting 24 or 72 hours. Priority
 * rises with urgency: lasting fever 900, high fever 899, mild fever 898, no fever 897, manual
 * reading 896. Cards in the same band therefore tie on priority. Nothing here decides which card
 * applies; the list is a fixed catalogue.
 */
package app.onboarding

import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.model.MomentumScreen
import momentum.type.MomentumType
import fever.timeline.TimelineSection

/**
 * Fever guidance cards by fever level and age, plus the lasting-fever
 * warnings and the card for manual readings without guidance.
 */
class FeverGuidanceProvider : TimelineSection {

    /**
     * Each call builds a new list. The two cards in a colour band differ only in message and title
     * and share image, content and button values, so changing one age band's text means changing
     * its title. The five level cards and the manual card can be deprioritized, with a period of
     * 15. The lasting-fever cards cannot; they carry a period of 0 and a reappearance delay of
     * 180, against 10 for the level cards. The manual card omits reappearanceDelay, so
     * MomentumType's default applies. The no-fever card has null content.
     */
    override fun getCards(): List<MomentumType> = listOf(
        // RED — high fever above 3 months
        MomentumType(
            message = MomentumMessage.High_fever_above_3_months_red,
            screen = MomentumScreen.Fever,
            image = "img_momentums_temperature_high",
            title = "momentums_high_fever_above_3_months_title",
            content = "momentums_high_fever_content",
            cta = "momentums_cta_call_doctor",
            secondaryCta = null,
            isDismissible = true,
            isDeprioritizable = true,
            deprioritizationPeriod = 15,
            reappearanceDelay = 10,
            priority = 899
        ),
        // RED — high fever up to 3 months
        MomentumType(
            message = MomentumMessage.High_fever_up_to_3_months_red,
            image = "img_momentums_temperature_high",
            screen = MomentumScreen.Fever,
            title = "momentums_high_fever_up_to_3_months_title",
            content = "momentums_high_fever_content",
            cta = "momentums_cta_call_doctor",
            secondaryCta = null,
            isDismissible = true,
            isDeprioritizable = true,
            deprioritizationPeriod = 15,
            reappearanceDelay = 10,
            priority = 899
        ),
        // YELLOW — mild fever above 36 months
        MomentumType(
            message = MomentumMessage.Mild_fever_above_36_months_yellow,
            image = "img_momentums_temperature_mild",
            screen = MomentumScreen.Fever,
            title = "momentums_mild_fever_above_36_months_title",
            content = "momentums_mild_fever_content",
            cta = "momentums_cta_call_doctor_if",
            secondaryCta = null,
            isDismissible = true,
            isDeprioritizable = true,
            deprioritizationPeriod = 15,
            reappearanceDelay = 10,
            priority = 898
        ),
        // YELLOW — mild fever up to 36 months
        MomentumType(
            message = MomentumMessage.Mild_fever_up_to_36_months_yellow,
            image = "img_momentums_temperature_mild",
            screen = MomentumScreen.Fever,
            title = "momentums_mild_fever_up_to_36_months_title",
            content = "momentums_mild_fever_content",
            cta = "momentums_cta_call_doctor_if",
            secondaryCta = null,
            isDismissible = true,
            isDeprioritizable = true,
            deprioritizationPeriod = 15,
            reappearanceDelay = 10,
            priority = 898
        ),
        // GREEN — no fever
        MomentumType(
            message = MomentumMessage.No_fever_green,
            image = "img_momentums_temperature_low",
            screen = MomentumScreen.Fever,
            title = "momentums_no_fever_title",
            content = null,
            cta = "momentums_cta_call_doctor_if",
            secondaryCta = null,
            isDismissible = true,
            isDeprioritizable = true,
            deprioritizationPeriod = 15,
            reappearanceDelay = 10,
            priority = 897
        ),
        // Manual reading — no guidance
        MomentumType(
            message = MomentumMessage.Manual_reading_no_guidance,
            image = "img_momentums_temperature_manual",
            screen = MomentumScreen.ManualReadingNoGuidance,
            title = "momentums_no_guidance_title",
            content = "momentums_no_guidance_content",
            cta = "momentums_cta_close",
            secondaryCta = null,
            isDismissible = true,
            isDeprioritizable = true,
            deprioritizationPeriod = 15,
            priority = 896
        ),
        // Lasting fever 72h
        MomentumType(
            message = MomentumMessage.Lasting_fever_72hours,
            image = "img_momentums_temperature_high",
            screen = MomentumScreen.Lasting_fever,
            title = "momentums_lasting_fever_72h_title",
            content = "momentums_lasting_fever_72h_content",
            cta = "momentums_cta_call_doctor",
            secondaryCta = null,
            isDismissible = true,
            isDeprioritizable = false,
            deprioritizationPeriod = 0,
            reappearanceDelay = 180,
            priority = 900
        ),
        // Lasting fever 24h
        MomentumType(
            message = MomentumMessage.Lasting_fever_24hours,
            image = "img_momentums_temperature_high",
            screen = MomentumScreen.Lasting_fever,
            title = "momentums_lasting_fever_24h_title",
            content = "momentums_lasting_fever_24h_content",
            cta = "momentums_cta_call_doctor",
            secondaryCta = null,
            isDismissible = true,
            isDeprioritizable = false,
            deprioritizationPeriod = 0,
            reappearanceDelay = 180,
            priority = 900
        )
    )
}
