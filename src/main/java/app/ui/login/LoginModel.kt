/*
 * A StepsViewModel that also keeps the Cognito session manager, which is public, and an analytics
 * logger, which is private. The onboarding, region and preference services go only to the
 * superclass constructor.
 */
package app.ui.login

import app.data.AnalyticsEventLogger
import app.data.OnboardingService
import app.data.PreferenceStore
import app.data.RegionSelectionService
import app.provider.CognitoSessionManager
import app.steps.StepsViewModel

class LoginModel(
	val authService: CognitoSessionManager,
	onboardingService: OnboardingService,
	private val analyticsServiceWrapper: AnalyticsEventLogger,
	regionSelectionService: RegionSelectionService,
	systemLanguageProvider: PreferenceStore
)
	: StepsViewModel(
		onboardingService,
		regionSelectionService,
		systemLanguageProvider
	)
