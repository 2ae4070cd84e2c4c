/*
 * Performs the one-time install on a Runnable: reads logging and error-reporting switches from the
 * config map, builds the file logger and makes it the global logger, sets its levels, poll
 * interval and background executor, installs a crash reporter, logs an install summary and starts
 * the provider. AppContext.installed guards the whole body and is set only at the end, so a run
 * after a completed install does nothing.
 */
package app.install;

import android.app.Application;

import helpdesk.HelpdeskCore;
import android.content.Context;
import android.os.Build;

import app.core.SupportComponents;
import app.crash.CrashReporter;
import app.io.BufferedSink;
import app.json2.EntryFactory;
import app.logging.FileLogger;
import app.logging.LogRejectHandler;
import app.logging.Logger;
import app.logging.level.LogLevel;
import app.runtime.AppContext;
import app.runtime.ResultKt;
import app.validate.CollectionUtils;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class InstallTask implements Runnable {
    public final Application application;
    public final Map config;
    /**
     * Untrimmed domain as the caller gave it, used only in the install log; domain holds the
     * trimmed one.
     */
    public final String rawDomain;
    public final String apiKey;
    public final String domain;
    public final String appId;

    public InstallTask(Application application, Map config, String rawDomain, String apiKey, String domain,
                       String appId) {
        this.application = application;
        this.config = config;
        this.rawDomain = rawDomain;
        this.apiKey = apiKey;
        this.domain = domain;
        this.appId = appId;
    }

    @Override
    public void run() {
        if (!AppContext.installed.get()) {
            Context context = application.getApplicationContext();
            Map config = this.config;
            Object loggingValue = config.get("enableLogging");

            // Only a Boolean true enables logging; a missing key, null or the string "true" leaves
            // it off.
            boolean enableLogging = loggingValue instanceof Boolean && (Boolean) loggingValue;

            Object reportingValue = config.get("disableErrorReporting");

            boolean disableReporting;

            if (reportingValue instanceof Boolean && (Boolean) reportingValue) {
                disableReporting = true;
            } else {
                disableReporting = false;
            }

            // Read from the shared support components before the logger exists; it is stored later
            // in milliseconds.
            float interval = ((SupportComponents) AppContext.supportComponents).getPollerMerger().getPollIntervalSeconds();
            int consoleLevel = AppUtils.isDebuggable(context) ? 2 : 4;

            // Stored reporting level, falling back to the FATAL level's value when unset.
            int reportingLevel = ((Core) AppContext.core).metaStore.settings.getInteger("logLevelForReporting",
                    LogLevel.FATAL.getValue());
            FileLogger logger = new FileLogger(context, "__hs_log_store", "7.11.1");
            ResultKt.logger = logger;
            logger.consoleLogLevel = consoleLevel;
            logger.reportingLogLevel = reportingLevel;
            EntryFactory.sink = new BufferedSink(5);

            // Seconds become milliseconds and are truncated: 1.5 s gives 1500 ms and 0.0004 s
            // gives 0.
            Logger logger2 = ResultKt.logger;
            ((FileLogger) logger2).pollIntervalMillis = (long) (interval * 1000L);
            boolean reportingEnabled = !disableReporting;

            if (logger2 != null) {
                logger = (FileLogger) logger2;
                logger.loggingEnabled = enableLogging;
                // The executor is created or shut down only when the async flag changes, so an
                // unchanged flag keeps the existing executor.
                if (logger.asyncEnabled != reportingEnabled) {
                    logger.asyncEnabled = reportingEnabled;
                    // One worker thread draining a FIFO queue keeps report tasks in order;
                    // LogRejectHandler receives tasks the pool refuses.
                    if (reportingEnabled) {
                        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>();
                        logger.executor =
                                new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, queue, new LogRejectHandler(logger));
                    } else {
                        // shutdown accepts no new tasks but lets already queued ones finish.
                        ThreadPoolExecutor executor = logger.executor;
                        if (executor != null) {
                            executor.shutdown();
                        }
                    }
                }
            }


            CollectionUtils.reportingEnabled = reportingEnabled;
            if (!disableReporting) {
                // The crash reporter is handed the previous default handler, so that handler stays
                // reachable from it.
                Thread.UncaughtExceptionHandler defaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                Thread.setDefaultUncaughtExceptionHandler(new CrashReporter(context, defaultUncaughtExceptionHandler));
            }


            StringBuilder message = new StringBuilder("Helpshift install :\n Flavor : ");
            message.append(HelpdeskCore.provider.getClass().getSimpleName())
                    .append("\n Domain : ")
                    .append(rawDomain)
                    .append("\n Config : ")
                    .append(this.config.toString())
                    .append("\n Package Id : ")
                    .append(application.getPackageName())
                    .append("\n SDK version : ")
                    .append("7.11.1")
                    .append("\n OS version : ")
                    .append(Build.VERSION.SDK_INT)
                    .append("\n Device : ")
                    .append(Build.DEVICE);
            ResultKt.log("Helpshift_CoreInternal", message.toString(), null, null);
            HelpdeskCore.provider.start(application, apiKey, domain, appId, this.config);
            // compareAndSet sets the flag once; this task never resets it.
            AppContext.installed.compareAndSet(false, true);
        }

    }
}
