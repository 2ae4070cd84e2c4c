package jobs.devices;

import app.logging.Logger2;

/** TEMPORARY: prints the app's log. */
public class DebugTree extends Logger2.LogTree {
    static void plant() { Logger2.Companion.setTrees(new Logger2.LogTree[] {new DebugTree()}); }
    private static void p(String m) { System.out.println("LOG " + m); }
    @Override public void logVerbose(String m, Object... a) { p(m); }
    @Override public void logVerboseThrowable(Throwable t) { p(String.valueOf(t)); }
    @Override public void logDebug(String m, Object... a) { p(m); }
    @Override public void logDebugThrowable(Throwable t) { p(String.valueOf(t)); }
    @Override public void logInfo(String m, Object... a) { p(m); }
    @Override public void logWarn(String m, Object... a) { p(m); }
    @Override public void logError(String m, Object... a) { p(m); }
    @Override public void logErrorThrowable(Throwable t) { p(String.valueOf(t)); }
}
