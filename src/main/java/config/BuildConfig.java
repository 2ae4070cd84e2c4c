package config;

/**
 * Build switches of the app. allowLogging turns on the map library's own log output; release
 * builds keep it off.
 */
public final class BuildConfig {
    public static final boolean allowLogging = false;

    private BuildConfig() {
    }
}
