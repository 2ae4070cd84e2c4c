/*
 * Callback contract that receives a single event type to enqueue.
 */
package app.fetch;

public interface ItemListener {
    void enqueue(SdkEventBus.EventType task);
}
