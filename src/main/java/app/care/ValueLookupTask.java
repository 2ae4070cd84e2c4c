/*
 * Looks up a reminder frequency or a snooze interval by its string value when subscribed to, and
 * emits what it finds. Mode 0 scans ReminderFrequency.allFrequencies(); any other mode scans
 * SnoozeInterval.allSnoozeIntervals(). Both scans follow the same single-match rule: bool records
 * that one match was seen and object1 holds it until the iterator runs out.
 */
package app.care;

import java.util.Iterator;

import app.fever2.ReminderFrequency;
import app.fever2.SnoozeInterval;

import io.reactivex.rxjava3.core.Emitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

public final class ValueLookupTask implements ObservableOnSubscribe {
    public final int mode;
    public final String value;

    // Emits the single entry whose value matches, or null when none or several match.
    private final void recurrenceIntervalTask(Emitter param1Emitter) {
        String str = this.value;
        Object object = null;
        boolean bool = false;
        try {
            // Example: for values [a, b, a] and str a, the first a sets bool and object1, and the
            // second a breaks out with object still null, so null is emitted; for [a, b] the loop
            // ends normally and object takes the stored a.
            Iterator<ReminderFrequency> iterator = ReminderFrequency.Companion.allFrequencies().iterator();
            Object object1 = null;
            while (true) {
                if (!iterator.hasNext()) {
                    if (bool)
                        object = object1;
                    break;
                }
                ReminderFrequency reminderFrequency = iterator.next();
                // Intrinsics.areEqual is null-aware, so a null value matches an entry whose
                // getValue() is null.
                if (!Intrinsics.areEqual(reminderFrequency.getValue(), str)) {
                    continue;
                }
                // A second match leaves the loop before object is assigned, which is how
                // duplicates produce null.
                if (bool)
                    break;
                bool = true;
                object1 = reminderFrequency;
            }
            param1Emitter.onNext(object);
        } catch (Exception exception) {
            // Failures from allFrequencies() or getValue() are reported to the emitter instead of escaping
            // subscribe.
            param1Emitter.onError(exception);
            return;
        } 
    }

    // Emits the single entry whose value matches, or null when none or several match.
    private final void snoozeIntervalTask(Emitter param1Emitter) {
        String str = this.value;
        Object object = null;
        boolean bool = false;
        try {
            // Same scan as the frequency lookup, applied to snooze intervals.
            Iterator<SnoozeInterval> iterator = SnoozeInterval.Companion.allSnoozeIntervals().iterator();
            Object object1 = null;
            while (true) {
                if (!iterator.hasNext()) {
                    if (bool)
                        object = object1;
                    break;
                }
                SnoozeInterval snoozeInterval = iterator.next();
                if (!Intrinsics.areEqual(snoozeInterval.getValue(), str)) {
                    continue;
                }
                if (bool)
                    break;
                bool = true;
                object1 = snoozeInterval;
            }
            param1Emitter.onNext(object);
        } catch (Exception exception) {
            param1Emitter.onError(exception);
            return;
        } 
    }

    @Override
    public final void subscribe(io.reactivex.rxjava3.core.ObservableEmitter param1Emitter) {
        // Only mode 0 falls through to the frequency lookup; every other mode, including
        // negatives, runs the snooze lookup.
        switch (this.mode) {
            default:
                snoozeIntervalTask(param1Emitter);
                return;
            case 0:
                break;
        } 
        recurrenceIntervalTask(param1Emitter);
    }

    public ValueLookupTask(String value, int mode) {
        this.mode = mode;
        this.value = value;
    }
}
