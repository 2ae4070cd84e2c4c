package app.logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The helpdesk's logger. Lines at consoleLogLevel or above go to logcat while logging is enabled;
 * lines at reportingLogLevel or above are appended, on the executor, to a file named after the
 * store in the app's files folder while reporting (asyncEnabled) is on.
 */
public class FileLogger implements Logger {
    public final File file;
    public final String sdkVersion;
    public int consoleLogLevel;
    public int reportingLogLevel;
    public long pollIntervalMillis;
    public boolean loggingEnabled;
    public boolean asyncEnabled;
    public ThreadPoolExecutor executor;

    public FileLogger(Context context, String storeName, String sdkVersion) {
        this.file = new File(context.getFilesDir(), storeName);
        this.sdkVersion = sdkVersion;
    }

    @Override
    public void log(int level, String tag, String message, Throwable error) {
        String text = error == null ? message : message + "\n" + Log.getStackTraceString(error);
        if (loggingEnabled && level >= consoleLogLevel) {
            Log.println(level, tag, text);
        }
        ThreadPoolExecutor target = executor;
        if (asyncEnabled && target != null && level >= reportingLogLevel) {
            String line = System.currentTimeMillis() + " " + level + " " + sdkVersion + " " + tag + ": " + text + "\n";
            target.execute(() -> append(line));
        }
    }

    private synchronized void append(String line) {
        try (Writer writer = new FileWriter(file, true)) {
            writer.write(line);
        } catch (IOException e) {
            Log.w("Helpshift_Logger", "Could not store a log line", e);
        }
    }
}
