package app.dispatch2

import io.reactivex.rxjava3.subjects.Subject

/** d is the obfuscated name of a subject's onNext, as ActionDispatcher's listeners call it. */
internal fun <T : Any> Subject<T>.d(value: T) = onNext(value)
