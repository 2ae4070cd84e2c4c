package app.logging;

import android.util.Log;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

/** Drops a log line that the logger's executor refuses (it was shut down), noting it on logcat. */
public class LogRejectHandler implements RejectedExecutionHandler {
    public final FileLogger logger;

    public LogRejectHandler(FileLogger logger) {
        this.logger = logger;
    }

    @Override
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        Log.w("Helpshift_Logger", "Log line dropped: the log store's executor refused it");
    }
}
