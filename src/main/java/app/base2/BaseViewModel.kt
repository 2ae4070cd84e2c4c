package app.base2

import app.callback.CallbackDispatcher
import app.callbacks3.CallbackAdapter
import app.util.bind
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.BehaviorSubject
import pairing.callbacks.PairingListener

abstract class BaseViewModel(val appState: AppStateHolder) : PairingListener {
    val loadingState = BehaviorSubject.create<Boolean>()
    val errorState = BehaviorSubject.create<Throwable>()
    val unitState = BehaviorSubject.create<Unit>()
    var disposables = CompositeDisposable()

    init {
        // This subscription is not added to disposables, so clearDisposables does not end it.
        errorState.subscribe(CallbackDispatcher(this))
    }

    override fun onResult(disposable: Disposable) {
        disposables.add(disposable)
    }

    /**
     * A disposed CompositeDisposable disposes anything added to it later, so a fresh one replaces
     * it.
     */
    open fun clearDisposables() {
        disposables.dispose()
        disposables = CompositeDisposable()
    }

    fun reportError(e: Throwable) {
        val result = CallbackAdapter(e, appState)
        Single.fromCallable(result)
            .subscribe()
            .bind(this)
    }
}
