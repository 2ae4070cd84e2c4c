/*
 * Names the onboarding stages, including loading and consent-acceptance steps.
 */
package app.fever2

enum class OnboardingStep {
    Welcome,
    CreateProfiles,
    PairDevice,
    AllDone,
    PasswordWall,
    Loading,
    PrivacyPolicyAcceptanceRequired,
    TermsAndConditionsAcceptanceRequired
}
