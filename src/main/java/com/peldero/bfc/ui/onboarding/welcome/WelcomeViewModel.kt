package com.peldero.bfc.ui.onboarding.welcome

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.data.SyncController
import app.onboarding2.WelcomeErrorCallback
import app.onboarding2.WelcomeModel
import app.onboarding2.WelcomeNavigationCallback
import app.util.applySchedulers
import app.util.bind
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The welcome screen's state: its onboarding model (steps, regions), the sync controller that
 * starts the session once onboarding is done, and the destination the user picked.
 */
class WelcomeViewModel(
    @JvmField val repository: WelcomeModel,
    val sessionManager: SyncController,
    appState: AppStateHolder
) : BaseViewModel(appState) {

    @JvmField
    val destinationRelay: PublishSubject<ViewModelCompanion.Destination> = PublishSubject.create()

    /**
     * Before leaving, the region matching the device language is chosen when it is the only one;
     * the destination is published once that is done.
     */
    fun navigate(destination: ViewModelCompanion.Destination) {
        loadingState.onNext(true)
        repository.defaultRegionIfAvailable().applySchedulers()
            .subscribe(WelcomeNavigationCallback(this, destination, 0), WelcomeErrorCallback(this, 0))
            .bind(this)
    }

    companion object ViewModelCompanion {
        enum class Destination { GetStarted, Login }
    }
}
