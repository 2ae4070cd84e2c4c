package app.measurements

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Consumer

/** `d` is the shrunk name of RxJava's Observable.subscribe(onNext, onError). */
fun <T : Any> Observable<T>.d(onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
    subscribe(onNext, onError)
