// Stand-in for MPAndroidChart (not served on Maven Central): only the members the app calls.
package com.github.mikephil.charting.components;

/** The chart's legend; the app only hides it. */
public class Legend extends ComponentBase {
}
