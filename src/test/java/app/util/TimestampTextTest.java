package app.util;

import static org.junit.Assert.assertEquals;

import app.clinical.Timeline;
import app.time.Timestamp;
import com.peldero.bfc.api.model.TimelineUpdateApi;
import com.peldero.bfc.api.model.UserApiResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimestampTextTest {
    /** What the profile upload sends is what the timeline download reads (parseLong). */
    @Test
    public void sentTimestampReadsBack() {
        long modified = 1700000123456L;
        Timeline timeline = new Timeline("t1", "Ann", null, null, null, modified, null, null, null,
                null, 2L, null, null, null, null, null, null, null, null);
        String sent = TimelineUpdateApi.Companion.fromTimeline(timeline).getModified();
        assertEquals(modified, LongUtils.parseLong(sent));
    }

    /** A server value in plain milliseconds reads too. */
    @Test
    public void plainMillisRead() {
        UserApiResponse response = new UserApiResponse();
        response.setId("u1");
        response.setModified("1700000123456");
        assertEquals(Long.valueOf(1700000123456L), response.toUser().getModified());
    }

    /** Months are 1-based, as the date pickers pass them. */
    @Test
    public void monthsAreOneBased() {
        Timestamp march = new Timestamp(2024, 3, 1, 8, 30);
        assertEquals(3, march.getMonth());
        assertEquals(march, new Timestamp(march.getMillis()));
    }
}
