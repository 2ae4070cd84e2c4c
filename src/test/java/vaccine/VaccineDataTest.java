/*
 * Writes a VaccineData to an Android Parcel, rewinds the parcel and reads it back through CREATOR,
 * then checks that the copy equals the original and compares its date, position and uuid one by
 * one.
 */
package vaccine;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.joda.time.DateTime;
import java.util.Collections;
import kotlin.Pair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric provides a working Parcel, which the plain JVM's android.jar does not.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccineDataTest {

    /** A vaccination handed to the vaccination screen in an intent comes back whole. */
    @Test
    public void parcelRoundTripKeepsEveryField() {
        VaccineData data = new VaccineData(Collections.singletonList(new Pair<>("MMR", "1")),
                new DateTime(1_600_000_000_000L), "left arm", 3, "u1");
        Parcel parcel = Parcel.obtain();
        data.writeToParcel(parcel, 0);
        // Without rewinding, the read would start after the written data.
        parcel.setDataPosition(0);
        VaccineData back = VaccineData.CREATOR.createFromParcel(parcel);
        assertEquals(data, back);
        assertEquals(1_600_000_000_000L, back.getDate().getMillis());
        assertEquals(Integer.valueOf(3), back.getPosition());
        assertEquals("u1", back.getUuid());
    }
}
