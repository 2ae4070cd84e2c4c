package app.theme;

/**
 * Styleable attribute ids.
 */
public final class ThemeAttrs {

    /**
     * Single-entry array; index 0 is the only styleable attribute here.
     */
    public static final int[] attrs = {
            2130969090
    };
}
