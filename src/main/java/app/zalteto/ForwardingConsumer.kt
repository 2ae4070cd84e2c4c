package app.zalteto

import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.subjects.Subject

/**
 * Passes each value it is given on to [subject]: a result to the screen's subject, an error to the
 * view model's errorState. [kind] tells the subscriptions apart (ConsentViewModel: 10 and 14 for
 * results, 11 and 15 for errors).
 */
class ForwardingConsumer(private val subject: Subject<*>, val kind: Int) : Consumer<Any> {
    @Suppress("UNCHECKED_CAST")
    override fun accept(value: Any) {
        (subject as Subject<Any>).onNext(value)
    }
}
