package app.support;

/** String checks of the helpdesk. */
public final class StringUtils {
    private StringUtils() {
    }

    /** Null, empty or only whitespace. */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
