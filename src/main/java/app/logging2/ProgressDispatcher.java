/*
 * Passes a status update to the status listeners registered in the shared registry under the same
 * correlation id. The queue is only read here, so listeners keep getting updates until
 * CallbackDispatcher removes them with the final event.
 */
package app.logging2;

import app.config2.StatusListener;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ProgressDispatcher implements StatusListener {
    public final DownloadHandler registry;

    public ProgressDispatcher(DownloadHandler registry) {
        this.registry = registry;
    }

    // Forwards a status update to every listener registered for the id
    @Override
    public void onStatus(String correlationId, int percent) {
        // This is null when nothing was registered or the final event has already removed the
        // queue, and the update is then dropped.
        ConcurrentLinkedQueue<StatusListener> listeners = registry.statusCallbacks.get(correlationId);
        if (listeners != null) {
            for (StatusListener listener : listeners) {
                if (listener != null) {
                    listener.onStatus(correlationId, percent);
                }
            }
        }
    }
}
