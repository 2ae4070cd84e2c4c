package app.util

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import pairing.callbacks.PairingListener

/**
 * Hands a subscription to its owner (a view model, fragment or view holder), which keeps it with
 * its other subscriptions and disposes of them together.
 */
fun Disposable.bind(owner: PairingListener) = owner.onResult(this)

fun Disposable.bind(disposables: CompositeDisposable) {
    disposables.add(this)
}

/** Work runs on the io pool and its result arrives on the main thread. */
fun <T : Any> Single<T>.applySchedulers(): Single<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

fun <T : Any> Observable<T>.applySchedulers(): Observable<T> =
    subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/** The same for Java callers. */
object DisposableBinder {
    @JvmStatic
    fun bind(disposable: Disposable, owner: PairingListener) = disposable.bind(owner)

    /** Whether the text is the URI of something on the device (content, file or app resource). */
    @JvmStatic
    fun isLocalUri(uri: String?): Boolean = uri != null &&
        (uri.startsWith("content://") || uri.startsWith("file://") || uri.startsWith("android.resource://"))
}
