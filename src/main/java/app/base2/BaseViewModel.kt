/*
 * Gives every view model loading and error streams for its fragment to observe, plus a
 * CompositeDisposable for its own subscriptions. It also offers a way to report trackable device
 * errors to analytics. Each error pushed on errorState is also passed to a CallbackDispatcher
 * subscribed at construction.
 */
package app.base2

import analytics2.AnalyticsEvent
import analytics2.AnalyticsParam
import app.callback.CallbackDispatcher
import app.errors.ErrorException
import app.logging.Logger2
import app.util.bind
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import pairing.callbacks.PairingListener

abstract class BaseViewModel(val appState: AppStateHolder) : PairingListener {
    @JvmField val loadingState = BehaviorSubject.create<Boolean>()
    @JvmField val errorState = BehaviorSubject.create<Throwable>()
    /** Java readers also take errorState through this getter. */
    fun getErrorState(): BehaviorSubject<Throwable> = errorState
    val unitState = BehaviorSubject.create<Unit>()
    var disposables = CompositeDisposable()

    init {
        // Subscribed once for the model's lifetime and never added to disposables, so
        // clearDisposables does not end it.
        errorState.subscribe(CallbackDispatcher(this))
    }

    override fun onResult(disposable: Disposable) {
        disposables.add(disposable)
    }

    open fun clearDisposables() {
        // A disposed CompositeDisposable at once disposes anything added later, so a fresh one
        // replaces it to keep the model usable.
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    fun reportError(e: Throwable) {
        // The reporting runs inside a Single. A tracker failure is logged and sent as an error,
        // which the empty error handler swallows.
        Single.create<Unit> { emitter ->
            try {
                // Only trackable device errors are counted and reported; any other error is
                // ignored here.
                if (e is ErrorException && e.error.isTrackable) {
                    // The code is sent as a string under the ERROR_CODE key, so code 42 becomes
                    // "42".
                    val map = linkedMapOf<String, Any>(AnalyticsParam.ERROR_CODE.key to e.error.code.toString())
                    appState.analyticsServiceWrapper.tracker.trackEventWithParams(AnalyticsEvent.DEVICE_COMMUNICATION_ERROR, map)
                    appState.androidFirebaseAnalyticsService.recordException(e)
                }
            } catch (e2: Exception) {
                Logger2.broadcaster.error(e2)
                emitter.onError(e2)
            }
        }
            .subscribe({ }, { })
            .bind(this)
    }
}
