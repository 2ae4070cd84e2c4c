package app.rx

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.Subject

/**
 * Passes each value on to a subject. kind tells apart the places that make one; every kind
 * forwards the same way.
 */
class SubjectConsumer<T : Any>(private val subject: Subject<T>, val kind: Int) : Consumer<T> {
    override fun accept(value: T) = subject.onNext(value)
}
