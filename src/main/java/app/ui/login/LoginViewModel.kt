package app.ui.login

import app.base2.AppStateHolder
import app.bundles.LoginRequest
import app.fever2.OnboardingStep
import app.logout.LogoutModel
import app.logout.LogoutViewModel
import app.util.AppUtils
import app.util.applySchedulers
import app.util.bind
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

open class LoginViewModel(
	@JvmField
	val model: LoginModel,
	logoutModel: LogoutModel,
	appState: AppStateHolder
) : LogoutViewModel(logoutModel, appState) {
	/**
	 * Set by CodeSubmitHandler whenever a code is submitted.
	 */
	@JvmField
	var verificationCode : String? = null

	fun login(login: String, password: String, code: String?) {
		// Both result paths reset loading. The request runs with the shared schedulers, off the
		// calling thread.
		loadingState.onNext(true)

		Single.fromCallable(LoginRequest(model, code, login, password))
							.applySchedulers()
							.subscribe({
								loadingState.onNext(false)
							}, {
								loadingState.onNext(false)
								errorState.onNext(it)
							}).bind(this)

	}

	fun observeModel() {
		AppUtils.toFlowable(model.steps)
							.subscribe({ step ->
								navigationEvents.onNext(step)
							}, {
								errorState.onNext(it)
							}).bind(this)
		// The current step is pushed right after registering, so observers get a step without
		// waiting for a change.
		model.stepState.stepListeners.add(model)
		model.onResult(model.stepState.currentStep)
	}

	/** Shows the country chosen before (on the welcome screen), if any, as if picked here. */
	fun loadInitialCountries() {
		if (model.regionService.isRegionSelected()) model.regionService.getSelectedRegion().let { codeSubmitted.onNext(it); verificationCode = it }
	}

	/** Asks whether countries can be chosen from; true opens the selector (errorState2). */
	fun loadCountries() {
		model.areRegionsAvailable().applySchedulers().subscribe({ errorState2.onNext(it) }, {
			loadingState.onNext(false)
			errorState.onNext(it)
		}).bind(this)
	}

	@JvmField
	val loadingState2 = BehaviorSubject.create<Boolean>()
	val navigationEvents = BehaviorSubject.create<OnboardingStep>()
	@JvmField
	val errorState2 = BehaviorSubject.create<Boolean>()
	@JvmField
	val codeSubmitted = BehaviorSubject.create<String>()
}
