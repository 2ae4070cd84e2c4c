/*
 * Checks the last-sync text of the time formatter against the formatter's own short time and short
 * date output rather than fixed strings, so the expected text follows whatever format the
 * formatter produces.
 */
package app.data;

import static org.junit.Assert.assertEquals;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SyncTimeTextTest {
    private final TimeFormatter formatter = new TimeFormatter(RuntimeEnvironment.getApplication());

    /** Never synced, synced today (time only), synced before today (date only). */
    @Test
    public void lastSyncText() {
        assertEquals("Never", formatter.formatSyncTime(null));
        DateTime today = DateTime.now();
        assertEquals(formatter.formatShortTime(today), formatter.formatSyncTime(today.getMillis()));
        // One hour before today's midnight is always yesterday, so the date form is expected even
        // when the test runs just after midnight.
        DateTime earlier = today.withTimeAtStartOfDay().minusHours(1);
        assertEquals(formatter.formatShortDate(earlier), formatter.formatSyncTime(earlier.getMillis()));
    }
}
