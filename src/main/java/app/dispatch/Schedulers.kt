package app.dispatch

import app.logging.Logger2
import io.reactivex.rxjava3.functions.Consumer

/** Shared error handlers of background loads. */
object Schedulers {
    /** A background (io) load failed: the failure is logged and the screen keeps what it shows. */
    @JvmField
    val IO: Consumer<Throwable> = Consumer { Logger2.broadcaster.d(it) }
}
