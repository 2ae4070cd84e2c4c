package singles

/** The obfuscated name the code uses for RxJava's Observable.create operator. */
typealias CallableSingle<T> = io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<T>
