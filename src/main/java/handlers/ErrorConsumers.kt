package handlers

import app.logging.Logger2
import io.reactivex.rxjava3.functions.Consumer

/**
 * Error ends of the timeline screen's subscriptions (loading the timeline, dismissing its welcome
 * card): the error is logged and the screen goes on.
 */
object ErrorConsumers {
    @JvmField val TIMELINE_ERROR = Consumer<Throwable> { Logger2.broadcaster.logException(it) }
    @JvmField val DISMISS_ERROR = Consumer<Throwable> { Logger2.broadcaster.logException(it) }
    /** The get-started screen's terms page URL that could not be fetched. */
    @JvmField val ON_ERROR = Consumer<Throwable> { Logger2.broadcaster.logException(it) }
}
