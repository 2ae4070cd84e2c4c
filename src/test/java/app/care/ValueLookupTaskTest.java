/*
 * Runs ValueLookupTask as an Observable source with a stored string and a kind, 0 for frequencies
 * and 1 for snooze intervals, and checks the first entry emitted.
 */
package app.care;

import static org.junit.Assert.assertEquals;

import app.fever2.ReminderFrequency;
import app.fever2.SnoozeInterval;
import io.reactivex.rxjava3.core.Observable;
import org.junit.Test;

/** CareViewModel turns a reminder's stored frequency and snooze values back into their entries. */
public class ValueLookupTaskTest {
    @Test
    public void findsTheEntryAStoredValueNames() {
        assertEquals(ReminderFrequency.Every6Hours,
                Observable.create(new ValueLookupTask("every6Hours", 0)).blockingFirst());
        SnoozeInterval snooze = SnoozeInterval.Companion.allSnoozeIntervals().get(1);
        // The stored value is read from the entry itself, so the test holds whatever the value's
        // spelling is.
        assertEquals(snooze, Observable.create(new ValueLookupTask(snooze.getValue(), 1)).blockingFirst());
    }
}
