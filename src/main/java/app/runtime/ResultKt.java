/*
 * Gives the helpdesk one logging path: every log method below picks an Android log level and hands
 * off to write, which sends the line to the installed Logger or, before install, to logcat. It
 * also holds a null-or-empty string check and a keyboard-hiding helper.
 */
package app.runtime;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import app.logging.Logger;

import java.util.Map;

/** The helpdesk's small shared helpers: its log calls and string and keyboard helpers. */
public final class ResultKt {
    /** Set at install; until then lines go to logcat only. */
    public static Logger logger;

    private ResultKt() {
    }

    /**
     * A string of only spaces is not empty here.
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * This and the DEBUG, INFO, WARN and ERROR methods below differ only in the level they pass.
     */
    public static void log(String tag, String message, Throwable error, Map<String, Object> extras) {
        write(Log.DEBUG, tag, message, error);
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void logDebug(String tag, String message, Throwable error, Map<String, Object> extras) {
        write(Log.DEBUG, tag, message, error);
    }

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null);
    }

    public static void info(String tag, String message, Throwable error, Map<String, Object> extras) {
        write(Log.INFO, tag, message, error);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null);
    }

    public static void error(String tag, String message, Throwable error, Map<String, Object> extras) {
        write(Log.ERROR, tag, message, error);
    }

    public static void logException(String tag, String message, Throwable error) {
        write(Log.ERROR, tag, message, error);
    }

    public static void l(String tag, String message, Throwable error) {
        write(Log.ERROR, tag, message, error);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no input method service, nothing happens.
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private static void write(int level, String tag, String message, Throwable error) {
        // Reads the static field once, so the null check and the call see the same Logger even if
        // install sets it in between.
        Logger target = logger;
        if (target != null) {
            target.log(level, tag, message, error);
        } else {
            // Logcat gets one entry; with an error, its stack trace follows the message after a
            // newline.
            Log.println(level, tag, error == null ? message : message + "\n" + Log.getStackTraceString(error));
        }
    }
}
