/*
 * Checks that setOnSafeClickListener drops a repeated tap within its debounce time and passes the
 * clicked view to the action.
 */
package app.ui.pickers;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SafeClickTest {

    /** A second tap within the debounce time is dropped; the action gets the view. */
    @Test
    public void onlyFirstTapWithinDebouncePasses() {
        View button = new View(RuntimeEnvironment.getApplication());
        List<View> clicked = new ArrayList<>();
        // A 60 000 ms debounce means both back-to-back performClick calls fall in one window.
        ViewUtilsKt.setOnSafeClickListener(button, 60_000L, v -> { clicked.add(v); return kotlin.Unit.INSTANCE; });
        button.performClick();
        button.performClick();
        assertEquals(1, clicked.size());
        assertEquals(button, clicked.get(0));
    }
}
