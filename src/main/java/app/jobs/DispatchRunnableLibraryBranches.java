package app.jobs;

// Library lambda that the decompiler merged into DispatchRunnable (kind 0): datatransport's
// DefaultScheduler handing an event to its backend. It stays out of the build (out-of-build.txt);
// the library runs its own.

import app.backends.TransportBackend;
import app.callbacks3.CallbackAdapter;
import app.transport.EndRepeatType;
import app.transport.EventData;

final class DispatchRunnableLibraryBranches {
    // The moved members, nested under the name they had so that they read as written.
    static final class DispatchRunnable {
        int kind; Object owner, payload, result, listener;
    public DispatchRunnable(final TransportScheduler owner, final EndRepeatType payload, final CallbackAdapter result, final EventData listener) {
        kind = 0;
        this.owner = owner;
        this.payload = payload;
        this.result = result;
        this.listener = listener;
    }
    
    public final void run() {
        switch (kind) {
            case 0:
                final TransportScheduler transportScheduler = (TransportScheduler)owner;
                final EndRepeatType endRepeatType = (EndRepeatType)payload;
                final CallbackAdapter callbackAdapter = (CallbackAdapter)result;
                final EventData eventData = (EventData)listener;
                Objects.requireNonNull(transportScheduler);
                try {
                    final TransportBackend value = transportScheduler.registry.find(endRepeatType.getBackendName());
                    if (value == null) {
                        final String format = String.format("Transport backend '%s' is not registered", endRepeatType.getBackendName());
                        TransportScheduler.LOG.warning(format);
                        callbackAdapter.complete(new IllegalArgumentException(format));
                        return;
                    }
                    transportScheduler.synchronizer.runCritical(new MultiTask(transportScheduler, endRepeatType, value.prepare(eventData)));
                    callbackAdapter.complete(null);
                }
                catch (Exception ex) {
                    TransportScheduler.LOG.warning("Error scheduling event " + ex.getMessage());
                    callbackAdapter.complete(ex);
                }
                break;
        }
    }
    }
}
