/*
 * Wraps onboarding's skip-pairing step in an RxJava Single that, on each subscription, blocks the
 * subscribing thread with runBlocking until the suspending setUserPairedDevice call finishes; an
 * exception from that call reaches the subscriber as an error.
 */
package app.pairing

import app.data.OnboardingService
import app.data.SyncStateObserver
import app.provider.CognitoSessionManager
import app.reminder.notification.LocalNotificationManager
import app.sync.SyncService

class OnboardingPairingModel(
    authService: CognitoSessionManager,
    syncService: SyncService,
    val dropDataService: SyncStateObserver,
    val onboardingService: OnboardingService,
    localNotificationService: LocalNotificationManager,
) {

    /** Skips pairing during onboarding: the pairing step is recorded as done without a device. */
    fun skipPairing(): io.reactivex.rxjava3.core.Single<Unit> =
        io.reactivex.rxjava3.core.Single.fromCallable { kotlinx.coroutines.runBlocking { runSetUserPairedDevice(this@OnboardingPairingModel) } }
}
