package host;

import android.content.Context;

import view.HostConfig;

/**
 * A host built over a context with its configuration, which reports to a listener. Subclasses
 * set the listener after the base constructor has run (view.ViewHost listens to itself).
 */
public class BaseHost {
    /** Hears the host's events; null until a subclass or caller sets it. */
    public interface Listener {
    }

    public final Context context;
    public final HostConfig config;
    public Listener listener;

    public BaseHost(Context context, HostConfig config) {
        this.context = context;
        this.config = config;
    }
}
