/*
 * Holds four shared instances, numbered 0 to 3, that serve both as Rx error consumers and as the
 * source of the reminder frequency list. As consumers, case 0 logs a message with a context
 * prefix, while every other index logs the throwable as an exception. As an observable source,
 * subscribe ignores switchCase, emits the list of all frequencies once and then completes.
 */
package app.reminder;

import app.fever2.ReminderFrequency;
import app.logging.Logger2;

import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.peldero.bfc.ui.tabbar.familyinfotab.FamilyInfoTabFragment;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

public final class ReminderValidityCheck implements Consumer, ObservableOnSubscribe {
    public final int switchCase;
    public static final ReminderValidityCheck instanceZero = new ReminderValidityCheck(0);
    public static final ReminderValidityCheck instanceOne = new ReminderValidityCheck(1);
    public static final ReminderValidityCheck instanceTwo = new ReminderValidityCheck(2);
    public static final ReminderValidityCheck instanceThree = new ReminderValidityCheck(3);

    public ReminderValidityCheck(int switchCase) {
        this.switchCase = switchCase;
    }

    @Override
    public void accept(Object value) {
        switch (this.switchCase) {
            case 0: {
                Throwable it = (Throwable) value;
                MedicationReminderActivity.Companion companion = MedicationReminderActivity.Companion;
                // stringPlus appends the throwable's string form to the prefix, and the result
                // goes through logError rather than logException.
                Logger2.broadcaster.logError(Intrinsics.stringPlus("Could not check reminder validity: ", it));
                return;
            }
            case 2: {
                Throwable throwable = (Throwable) value;
                int defaultIndex = FamilyInfoTabFragment.DEFAULT_INDEX;
                Logger2.broadcaster.logException(throwable);
                return;
            }
            default: {
                Logger2.broadcaster.logException((Throwable) value);
                return;
            }
        }
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            // If allFrequencies throws, onComplete is skipped and the exception is both logged and
            // sent as onError.
            emitter.onNext(ReminderFrequency.Companion.allFrequencies());
            emitter.onComplete();
        }
        catch (Exception ex) {
            Logger2.broadcaster.logException(ex);
            emitter.onError(ex);
        }
    }
}
