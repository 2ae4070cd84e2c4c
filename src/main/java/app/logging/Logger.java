package app.logging;

/** Where the helpdesk's log lines go. */
public interface Logger {
    /** level follows android.util.Log's numbers (2 VERBOSE ... 6 ERROR). */
    void log(int level, String tag, String message, Throwable error);
}
