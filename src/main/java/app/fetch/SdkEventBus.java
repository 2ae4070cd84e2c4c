package app.fetch;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Hands kinds of pending helpdesk data to the listener that sends each kind (analytics events,
 * FAQ read marks) when they are due to be sent again.
 */
public class SdkEventBus {
    public enum EventType { ANALYTICS, FAQ }

    public final Map<EventType, ItemListener> listeners = new ConcurrentHashMap<>();
    /** The kinds to send for the active user. */
    public final Set<EventType> activeUser = new CopyOnWriteArraySet<>();
    /** Set while an ActiveUserTask is queued or running. */
    public final AtomicBoolean running = new AtomicBoolean(false);

    /**
     * A send of this kind failed with the status code: the kind is kept for the active user, to go
     * to its listener when the kept kinds are sent again (ActiveUserTask).
     */
    public void publish(EventType type, int statusCode) {
        activeUser.add(type);
    }

    /** Each kind goes to its listener; kinds nobody listens for are dropped. */
    public void post(Set<EventType> items) {
        for (EventType item : items) {
            ItemListener listener = listeners.get(item);
            if (listener != null) {
                listener.enqueue(item);
            }
        }
    }
}
