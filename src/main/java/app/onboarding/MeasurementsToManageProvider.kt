/*
 * Supplies one fixed card about measurements still to be assigned, which the user can neither
 * dismiss nor deprioritize.
 */
package app.onboarding

import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.model.MomentumScreen
import momentum.type.MomentumType
import fever.timeline.TimelineSection

/**
 * Card for measurements that still need to be assigned; its button is
 * `momentums_cta_assign`.
 */
class MeasurementsToManageProvider : TimelineSection {

    /**
     * Priority, deprioritization period and reappearance delay are omitted, so MomentumType's
     * defaults apply. Content is "unassigned_readings", unlike the momentums_ prefix the other
     * cards use.
     */
    override fun getCards(): List<MomentumType> = listOf(
        MomentumType(
            message = MomentumMessage.X_measurements_to_manage,
            screen = MomentumScreen.X_measurements_to_assign,
            image = "img_momentums_navy_newtempreadingnum",
            title = "momentums_x_measurements_to_manage_title",
            content = "unassigned_readings",
            cta = "momentums_cta_assign",
            secondaryCta = null,
            isDismissible = false,
            isDeprioritizable = false
        )
    )
}
