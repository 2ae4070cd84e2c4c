package app.logging.level;

/** The helpdesk's log levels, on android.util.Log's numbers; FATAL is Log.ASSERT. */
public enum LogLevel {
    VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6), FATAL(7);

    private final int value;

    LogLevel(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
