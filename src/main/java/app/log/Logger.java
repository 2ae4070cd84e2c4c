package app.log;

import app.runtime.ResultKt;

/** The helpdesk's log lines under the form the web-socket listener writes them (tag, text, error, arguments). */
public final class Logger {
    private Logger() {
    }

    /** Writes a debug line; the arguments are not part of the line. */
    public static void log(String tag, String message, Throwable error, Object[] args) {
        ResultKt.log(tag, message, error, null);
    }
}
