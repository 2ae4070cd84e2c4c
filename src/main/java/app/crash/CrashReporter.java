package app.crash;

import android.content.Context;

import app.logging.level.LogLevel;
import app.runtime.ResultKt;

/**
 * Uncaught exception handler installed with error reporting on: the crash goes to the helpdesk's
 * log at FATAL level, then to the handler that was installed before, if any.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public final Context context;
    public final Thread.UncaughtExceptionHandler previous;

    public CrashReporter(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        if (ResultKt.logger != null) {
            ResultKt.logger.log(LogLevel.FATAL.getValue(), "Helpshift_Crash", "Uncaught exception in " + thread.getName(), error);
        }
        if (previous != null) {
            previous.uncaughtException(thread, error);
        }
    }
}
