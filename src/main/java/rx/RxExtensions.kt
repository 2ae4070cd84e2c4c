package rx

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable

/** Subscribes for the side effect alone: the result and any error are dropped. */
fun <T : Any> Single<T>.subscribeErrorIgnore(): Disposable = subscribe({}, {})
