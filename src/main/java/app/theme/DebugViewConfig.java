package app.theme;

/**
 * Build switch for the timeline's debug view. The timeline reads it after each applied update; it
 * is off (0) in this build.
 */
public final class DebugViewConfig {
    public static final int flag = 0;

    private DebugViewConfig() {
    }
}
