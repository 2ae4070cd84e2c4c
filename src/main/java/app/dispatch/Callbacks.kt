package app.dispatch

import io.reactivex.rxjava3.functions.Consumer

/** Shared success handlers for calls whose result is not used. */
object Callbacks {
    /** Ignores the value. */
    @JvmField
    val ON_SUCCESS: Consumer<Any> = Consumer { }
}
