/*
 * Declares one send operation taking a repeat type, event data and callback.
 */
package app.jobs;

import app.callbacks3.CallbackAdapter;
import app.transport.EndRepeatType;
import app.transport.EventData;

public interface Scheduler
{
    void send(EndRepeatType tr, EventData event, CallbackAdapter callback);
}
