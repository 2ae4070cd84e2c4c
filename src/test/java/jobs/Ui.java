package jobs;

import static org.junit.Assert.assertTrue;

import android.view.View;
import org.robolectric.shadows.ShadowLooper;

/** What a user's finger does on the screen. */
public final class Ui {
    private Ui() { }

    /** Taps the control as a user can: only one that shows, laid out with a width and a height. */
    public static void tap(View control) {
        ShadowLooper.idleMainLooper();
        String name = control.getId() == View.NO_ID ? control.toString() : control.getResources().getResourceEntryName(control.getId());
        assertTrue(name + " is not shown", control.isShown());
        assertTrue(name + " is not laid out", control.isLaidOut());
        assertTrue(name + " shows nothing (" + control.getWidth() + "x" + control.getHeight() + ")",
                control.getWidth() > 0 && control.getHeight() > 0);
        control.performClick();
    }
}
