package sync;

import app.logging.Logger2;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Error end of a screen's subscription to the sync state: the error is logged.
 */
public final class SyncErrorConsumers {
    public static final Consumer<Throwable> ON_ERROR = error -> Logger2.broadcaster.logException(error);

    private SyncErrorConsumers() {
    }
}
