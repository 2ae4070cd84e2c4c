package app.dispatch2

import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Cancellable

/**
 * Lets a branch written for an ObservableEmitter serve a Single: its first value is the Single's
 * result, and values after it are dropped.
 */
class SingleAsObservableEmitter(private val target: SingleEmitter<Any>) : ObservableEmitter<Any> {
    override fun onNext(value: Any) = target.onSuccess(value)
    override fun onError(error: Throwable) = target.onError(error)
    override fun onComplete() = Unit
    override fun setDisposable(d: Disposable?) = target.setDisposable(d)
    override fun setCancellable(c: Cancellable?) = target.setCancellable(c)
    override fun isDisposed(): Boolean = target.isDisposed
    override fun serialize(): ObservableEmitter<Any> = this
    override fun tryOnError(t: Throwable): Boolean = target.tryOnError(t)
}

/**
 * Lets a step written for a SingleEmitter report to an ObservableEmitter: its result becomes the
 * one value, followed by completion.
 */
class ObservableAsSingleEmitter<T : Any>(private val target: ObservableEmitter<Any>) : SingleEmitter<T> {
    override fun onSuccess(value: T) {
        target.onNext(value)
        target.onComplete()
    }

    override fun onError(error: Throwable) = target.onError(error)
    override fun setDisposable(d: Disposable?) = target.setDisposable(d)
    override fun setCancellable(c: Cancellable?) = target.setCancellable(c)
    override fun isDisposed(): Boolean = target.isDisposed
    override fun tryOnError(t: Throwable): Boolean = target.tryOnError(t)
}
