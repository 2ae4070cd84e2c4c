package singles

/** The obfuscated name the code uses for RxJava's Single.create operator. */
typealias CallableSingle<T> = io.reactivex.rxjava3.internal.operators.single.SingleCreate<T>
