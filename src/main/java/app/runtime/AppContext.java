package app.runtime;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.atomic.AtomicBoolean;

/** Process-wide state of the helpdesk: whether install ran, and what the install built. */
public final class AppContext {
    public static final AtomicBoolean installRequested = new AtomicBoolean(false);
    public static final AtomicBoolean installed = new AtomicBoolean(false);
    public static Context context;
    public static Handler handler;
    /** The install's app.install.Core. */
    public static Object core;
    /** The platform the Core runs on; the Core itself once started. */
    public static Object platform;
    /** The install's app.core.SupportComponents. */
    public static Object supportComponents;

    private AppContext() {
    }
}
