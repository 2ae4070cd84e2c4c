/*
 * Groups small stateless RxJava callbacks used by several screens, with ten ready-made instances
 * numbered 0 to 9. As a Consumer it logs or ignores a throwable according to action. As a
 * BiFunction it merges a reminder frequency and a snooze interval into one repeat type. As an
 * ObservableOnSubscribe it emits the default snooze interval, and as an Action it has no effect.
 * Only accept reads action, so every instance behaves the same in the other three roles.
 */
package addprofile.handlers;

import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.peldero.bfc.ui.tabbar.home.HomeTabFragment;
import com.peldero.bfc.ui.timeline.TimelineActivity;

import app.fever2.ReminderFrequency;
import app.fever2.SnoozeInterval;

import app.care.ReminderRepeatAndEndRepeatType;

import kotlin.jvm.internal.Intrinsics;

import app.logging.Logger2;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.BiFunction;
import io.reactivex.rxjava3.functions.Consumer;

public final class ProfileErrorHandlers implements Consumer, BiFunction, ObservableOnSubscribe, Action {
    /**
     * Each constant fixes one action value; any value outside 0 to 9 needs the public constructor.
     */
    public static final ProfileErrorHandlers INSTANCE_0 = new ProfileErrorHandlers(0);
    public static final ProfileErrorHandlers INSTANCE_1 = new ProfileErrorHandlers(1);
    public static final ProfileErrorHandlers INSTANCE_2 = new ProfileErrorHandlers(2);
    public static final ProfileErrorHandlers INSTANCE_3 = new ProfileErrorHandlers(3);
    public static final ProfileErrorHandlers INSTANCE_4 = new ProfileErrorHandlers(4);
    public static final ProfileErrorHandlers INSTANCE_5 = new ProfileErrorHandlers(5);
    public static final ProfileErrorHandlers INSTANCE_6 = new ProfileErrorHandlers(6);
    public static final ProfileErrorHandlers INSTANCE_7 = new ProfileErrorHandlers(7);
    public static final ProfileErrorHandlers INSTANCE_8 = new ProfileErrorHandlers(8);
    public static final ProfileErrorHandlers INSTANCE_9 = new ProfileErrorHandlers(9);
    public final int action;

    @Override
    public void subscribe(ObservableEmitter emitter) {
        try {
            // Emits one value and no completion; a failure while getting the default is logged and
            // sent to onError.
            emitter.onNext(SnoozeInterval.Companion.getDefault());
        } catch (Exception ex) {
            Logger2.broadcaster.error(ex);
            emitter.onError(ex);
        }
    }

    @Override
    public void accept(Object obj) {
        switch (this.action) {
            // Actions 0 and 1 only read a companion object and drop the throwable, so errors sent
            // to them are not logged.
            case 0:
                {
                    Throwable th = (Throwable) obj;
                    AddProfileActivity.Companion companion = AddProfileActivity.Companion;
                    return;
                }
            case 1:
                {
                    Throwable th = (Throwable) obj;
                    ViewProfileActivity.Companion companion = ViewProfileActivity.Companion;
                    return;
                }
            case 3:
                {
                    Throwable th = (Throwable) obj;
                    MedicationReminderActivity.Companion companion = MedicationReminderActivity.Companion;
                    // Actions 3 and 5 log at warn level with a context prefix; e.g. a failed
                    // dosage check logs "Dosage check failed: " followed by the throwable's string
                    // form.
                    Logger2.broadcaster.warn(Intrinsics.stringPlus("Dosage check failed: ", th));
                    return;
                }
            case 5:
                {
                    Throwable th = (Throwable) obj;
                    Logger2.broadcaster.warn(Intrinsics.stringPlus("Analytics init failed: ", th));
                    return;
                }
            case 6:
                {
                    Logger2.broadcaster.error((Throwable) obj);
                    return;
                }
            case 8:
                {
                    Throwable th = (Throwable) obj;
                    TimelineActivity.Companion companion = TimelineActivity.Companion;
                    Logger2.broadcaster.error(th);
                    return;
                }
            // Reached by actions 2, 4, 7 and 9 and any unlisted value, which log at error level as
            // actions 6 and 8 do.
            default:
                {
                    Logger2.broadcaster.error((Throwable) obj);
                    return;
                }
        }
    }

    @Override
    public Object apply(Object obj, Object obj2) {
        ReminderFrequency frequency = (ReminderFrequency) obj;
        SnoozeInterval interval = (SnoozeInterval) obj2;
        // A missing frequency or interval becomes Never, so e.g. (null, interval) yields (Never,
        // interval) rather than a null field.
        return new ReminderRepeatAndEndRepeatType(frequency == null ? ReminderFrequency.Never : frequency, interval == null ? SnoozeInterval.Never : interval);
    }

    @Override
    public void run() {
        // Only reads HomeTabFragment.Companion; a call has no other effect.
        HomeTabFragment.Companion companion = HomeTabFragment.Companion;
    }

    public ProfileErrorHandlers(int action) {
        this.action = action;
    }
}
