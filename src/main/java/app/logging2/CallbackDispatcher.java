/*
 * Receives the final event for a source and passes it to the event listeners registered under that
 * source in the shared registry. Errors are also logged when logging is enabled.
 */
package app.logging2;

import app.config2.EventLogger;

import java.util.concurrent.ConcurrentLinkedQueue;

public class CallbackDispatcher implements EventLogger {
    public final DownloadHandler registry;
    public final LogConfig config;

    public CallbackDispatcher(DownloadHandler registry, LogConfig config) {
        this.registry = registry;
        this.config = config;
    }

    @Override
    public void log(boolean isError, String source, Object data, int type, String correlationId) {

        // Only errors are logged, and only while logEnabled is set. In that case a null data
        // throws NullPointerException.
        if (isError && config.logEnabled) {
            registry.logger.i(source, data.toString());
        }

        // Both queues for the source are removed here, so each listener hears the event at most
        // once. Any later status update for this id then finds no listeners.
        ConcurrentLinkedQueue<EventLogger> listeners = registry.eventCallbacks.remove(source);
        registry.statusCallbacks.remove(source);
        if (listeners != null) {
            for (EventLogger listener : listeners) {
                if (listener != null) {
                    listener.log(isError, source, data, type, correlationId);
                }
            }
        }

    }
}
