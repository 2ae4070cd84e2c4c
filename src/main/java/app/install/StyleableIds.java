/*
 * Holds two constant int arrays: styleAttrs with four values and layoutAttrs with three.
 */
package app.install;

public final class StyleableIds {
    public static final int[] styleAttrs = new int[]{
            2130969108, 2130969109, 2130969110, 2130969125
    };
    public static final int[] layoutAttrs = new int[]{
            2130969126, 2130969127, 2130969144
    };
}
