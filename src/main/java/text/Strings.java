package text;

/**
 * The app's outlined string helper that the code imports under this name: a builder that starts
 * with the first text followed by the separator, for the caller to append the rest.
 */
public final class Strings {
    private Strings() {
    }

    public static StringBuilder joinPath(String first, String separator) {
        return new StringBuilder().append(first).append(separator);
    }
}
