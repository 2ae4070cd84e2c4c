package medications

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.data.SyncNotifier
import app.pairing.OnboardingPairingModel

/**
 * The onboarding pairing screen's view model: the onboarding model that skips pairing and the
 * sync notifier the screen refreshes before leaving.
 */
class OnboardingPairingViewModel(
    val source: OnboardingPairingModel,
    val syncNotifier: SyncNotifier,
    appState: AppStateHolder
) : BaseViewModel(appState) {
    /** The pairing flow finished: the screen closes (PairingFinishObserver 0). */
    val results: io.reactivex.rxjava3.subjects.PublishSubject<Unit> = io.reactivex.rxjava3.subjects.PublishSubject.create()
}
