/*
 * Forwards a BannerBehavior to every registered StepListener, but only once onboarding reports
 * AllDone; before that the call is only logged.
 */
package app.data

import app.device3.AppLogger
import app.fever2.BannerBehavior
import app.fever2.OnboardingStep

class StepNotifier(
    private val onboardingState: OnboardingService,
    private val logger: AppLogger
) {
    val listeners = mutableListOf<StepListener>()

    fun notifyStep(step: BannerBehavior) {
        // Events raised during onboarding are not queued, so they are never delivered later.
        if (onboardingState.currentStep != OnboardingStep.AllDone) {
            logger.logInfo("Skip notifying pending measurements - onboarding is not finished")
        } else {
            listeners.forEach { it.handleUiEvent(step) }
        }
    }
}
