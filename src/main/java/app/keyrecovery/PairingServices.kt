/*
 * Bundles the BLE pairing helper and the onboarding service for the pairing actions.
 */
package app.keyrecovery

import app.data.OnboardingService
import ble.service.BlePairingHelper

class PairingServices(
    val bleService: BlePairingHelper,
    val onboardingService: OnboardingService
)
