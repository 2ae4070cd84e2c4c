package callbacks

import io.reactivex.rxjava3.functions.Action
import io.reactivex.rxjava3.internal.functions.Functions

/** Completion actions the screens pass to subscribe. */
object CompletionActions {
    /** Nothing more to do on completion (RxJava's empty action). */
    @JvmField
    val ON_COMPLETE: Action = Functions.EMPTY_ACTION
}
