/*
 * Accepts events for sending and hands each one to an executor as a DispatchRunnable, so send
 * returns without waiting for the work. The runnable carries this scheduler, the repeat type, the
 * callback and the event. The registry, store, clock and synchronizer are only stored here, and
 * send passes them on solely by passing this.
 */
package app.jobs;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

import app.backends.BackendRegistry;
import app.bundles.Clock;
import app.callbacks3.CallbackAdapter;
import app.callbacks3.EventStore;
import app.synchronization.EventSynchronizer;
import app.transport.EndRepeatType;
import app.transport.EventData;
import app.transport.TransportRuntime;

public class TransportScheduler implements Scheduler
{
    /**
     * The logger is named after TransportRuntime rather than this class.
     */
    public static final Logger LOG = Logger.getLogger(TransportRuntime.class.getName());

    public final Executor executor;
    public final BackendRegistry registry;
    public final EventStore eventStore;
    public final Clock clock;
    public final EventSynchronizer synchronizer;

    public TransportScheduler(
        Executor executor,
        BackendRegistry registry,
        EventStore eventStore,
        Clock clock,
        EventSynchronizer synchronizer)
    {
        this.executor = executor;
        this.registry = registry;
        this.eventStore = eventStore;
        this.clock = clock;
        this.synchronizer = synchronizer;
    }

    @Override
    public void send(EndRepeatType tr, EventData event, CallbackAdapter callback)
    {
        // The argument order differs from send's: the callback comes before the event.
        executor.execute(new DispatchRunnable(this, tr, callback, event));
    }
}
