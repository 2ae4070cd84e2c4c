package ui.passwordwall.actions

import androidx.appcompat.widget.p_2
import app.base2.AppStateHolder
import app.clinical.Timeline
import app.logout.LogoutModel
import app.ui.login.LoginModel
import app.ui.login.LoginViewModel
import app.fever2.OnboardingStep
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import java.util.Optional

class ToolbarViewModel(
    val toolbar: p_2,
    loginModel: LoginModel,
    logoutModel: LogoutModel,
    appStateHolder: AppStateHolder,
) : LoginViewModel(loginModel, logoutModel, appStateHolder) {

    /**
     * Holds the chosen Timeline inside an Optional, so an empty Optional can mean nothing is
     * selected.
     */
    val selectedItem: io.reactivex.rxjava3.subjects.BehaviorSubject<Optional<Timeline>> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    /** The logout model that the wall's change-user logout runs on. */
    val logoutModel: LogoutModel get() = repository

    /** Holds the install's device uuid store, which the wall reads on opening. */
    val deviceInfo: p_2 get() = toolbar

    /** Switches the loading state on or off. */
    val loading = Consumer<Boolean> { loadingState.onNext(it) }

    /** The onboarding step to open after signing in again. */
    val actionEvents: Observable<OnboardingStep> get() = navigationEvents

    val stateEvents: Observable<Boolean> get() = loadingState

    val errorEvents: Observable<Throwable> get() = errorState

    /** Emits once the change-user logout has finished. */
    val loginEvents: Observable<Unit> get() = logoutState
}
