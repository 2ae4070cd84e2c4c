/*
 * Screen kinds with no fields or methods, so each is known only by name and ordinal.
 */
package com.peldero.bfc.momentum.model

enum class MomentumScreen {
    Onboarding,
    OnboardingTitle2Lines,
    OnboardingTitleMultiLines,
    Fever,
    ManualReadingNoGuidance,
    TEMP1,
    X_measurements_to_assign,
    Device_advice,
    Lasting_fever,
    Fever_trend_graph
}
