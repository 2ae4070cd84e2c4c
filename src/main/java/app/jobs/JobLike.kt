package app.jobs

import app.logging.Logger2
import io.reactivex.rxjava3.functions.Consumer

/** Shared error handlers for calls whose failure only needs recording. */
object JobLike {
    /** Logs the failure. */
    @JvmField
    val ON_ERROR: Consumer<Throwable> = Consumer { Logger2.broadcaster.d(it) }
}
