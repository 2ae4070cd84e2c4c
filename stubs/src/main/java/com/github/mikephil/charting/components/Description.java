// Stand-in for MPAndroidChart (not served on Maven Central): only the members the app calls.
package com.github.mikephil.charting.components;

/** The text a chart may draw in its corner; the app sets none. */
public class Description extends ComponentBase {
}
