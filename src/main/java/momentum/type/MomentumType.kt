package momentum.type

import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.model.MomentumScreen

/**
 * As a data class, equality and copy() cover every field, including priorityScore and both
 * timeouts. With the defaults, the user can dismiss the message, it is never dismissed
 * automatically, and its timeouts and priority are 0.
 */
data class MomentumType(
    val typeName: MomentumMessage,

    /**
     * Layout information for the message.
     */
    val layoutTemplate: MomentumScreen,

    val backgroundResource: String? = null,
    val titleResource: String? = null,
    val contentResource: String? = null,
    val ctaButtonLabelResource: String? = null,
    val skipButtonLabelResource: String? = null,

    /**
     * Whether to show the dismiss buttons.
     */
    val isDismissable: Boolean = true,

    /**
     * Whether the message can be dismissed automatically if it's only been displayed for a certain
     * amount of time.
     */
    val canBeDismissedAutomatically: Boolean = false,

    /**
     * The amount of time (in minutes) that the message can be displayed without user interaction
     * before it should be dismissed.
     *
     * E.g. if this value is 10, the message can be displayed for 10 minutes before it should be
     * dismissed.
     *
     * This value is only taken into account if [canBeDismissedAutomatically] is set to true.
     */
    val automaticDismissTimeoutMinutes: Int = 0,

    /**
     * The amount of time (in minutes) that needs to pass before the message is reevaluated.
     */
    val reevaluationTimeoutMinutes: Int = 0,

    /**
     * Priority score of the message.
     */
    val priorityScore: Int = 0,
) {
    companion object {
        /**
         * The form the card providers (app.onboarding) build types in: a card the user may
         * deprioritize is dismissed automatically after [deprioritizationPeriod] minutes, and is
         * reevaluated after [reappearanceDelay] minutes.
         */
        operator fun invoke(
            message: MomentumMessage,
            screen: MomentumScreen,
            image: String?,
            title: String?,
            content: String?,
            cta: String?,
            secondaryCta: String?,
            isDismissible: Boolean,
            isDeprioritizable: Boolean,
            deprioritizationPeriod: Int = 0,
            reappearanceDelay: Int = 0,
            priority: Int = 0,
        ) = MomentumType(
            typeName = message, layoutTemplate = screen, backgroundResource = image, titleResource = title,
            contentResource = content, ctaButtonLabelResource = cta, skipButtonLabelResource = secondaryCta,
            isDismissable = isDismissible, canBeDismissedAutomatically = isDeprioritizable,
            automaticDismissTimeoutMinutes = deprioritizationPeriod,
            reevaluationTimeoutMinutes = reappearanceDelay, priorityScore = priority
        )
    }
}
