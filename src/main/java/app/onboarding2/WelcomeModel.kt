/*
 * Passes its onboarding, region-selection and preference-store services unchanged to
 * StepsViewModel and adds no members of its own.
 */
package app.onboarding2

import app.data.OnboardingService
import app.data.PreferenceStore
import app.data.RegionSelectionService
import app.steps.StepsViewModel

class WelcomeModel(
	onboardingService: OnboardingService,
	regionSelectionService: RegionSelectionService,
	systemLanguageProvider: PreferenceStore
) : StepsViewModel(onboardingService, regionSelectionService, systemLanguageProvider)
