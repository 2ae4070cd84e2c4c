/*
 * Routes RxJava callbacks through one class whose behaviour is picked by the integer kind that
 * each shared static instance is built with. As a Consumer, accept switches on kind to log an
 * error or event through Logger2.broadcaster, or to take the value without acting on it. As a
 * BiFunction, apply merges two Boolean flags into one. As an ObservableOnSubscribe, subscribe
 * emits the full list of reminder intervals. Both apply and subscribe ignore kind, so any instance
 * behaves the same for them.
 */
package app.bundles;

import android.content.Context;

import com.peldero.bfc.ui.additem.question.AddQuestionListActivity;
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity;
import com.peldero.bfc.ui.additem.symptom.media.AudioListeningFragment;
import com.peldero.bfc.ui.additem.visit.AddVisitActivity;
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.reminders.RemindersActivity;
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;





public final class RemindOption implements io.reactivex.rxjava3.functions.BiFunction, io.reactivex.rxjava3.functions.Consumer, io.reactivex.rxjava3.core.ObservableOnSubscribe {
    /**
     * Each constant fixes one kind value from 15 to 30, and accept reads that value to choose its
     * branch, so a kind here must match a case below.
     */
    public static final RemindOption sessionErrorLogger = new RemindOption(15);
    public static final RemindOption syncErrorLogger = new RemindOption(16);
    public static final RemindOption pendingSyncLogger = new RemindOption(17);
    public static final RemindOption audioErrorLogger = new RemindOption(18);
    public static final RemindOption visitErrorLogger = new RemindOption(19);
    public static final RemindOption genericErrorLogger = new RemindOption(20);
    public static final RemindOption logoutLogger = new RemindOption(21);
    public static final RemindOption silentErrorHandler = new RemindOption(22);
    public static final RemindOption profileErrorHandler = new RemindOption(23);
    public static final RemindOption newProfileErrorHandler = new RemindOption(24);
    public static final RemindOption addProfileErrorHandler = new RemindOption(25);
    public static final RemindOption reminderErrorLogger = new RemindOption(26);
    public static final RemindOption feverReminderErrorLogger = new RemindOption(27);
    public static final RemindOption medicationReminderErrorLogger = new RemindOption(28);
    public static final RemindOption spareErrorLogger = new RemindOption(29);
    /** The source of the doctor visit reminder's choices (subscribe emits every ReminderInterval). */
    public static final RemindOption R = new RemindOption(30);
    /**
     * Set once by the constructor and only ever read by accept.
     */
    public final int kind;

    @Override
    public void subscribe(io.reactivex.rxjava3.core.ObservableEmitter emitter) {
        // Emits the interval list as a single value; if building it throws, the exception is
        // logged and then sent downstream as onError.
        try {
            emitter.onNext(app.fever2.ReminderInterval.Companion.allIntervals());
        }
        catch (Exception ex) {
            app.logging.Logger2.broadcaster.d(ex);
            emitter.onError(ex);
        }
    }

    @Override
    public void accept(Object o) {
        // Every branch except 17 and 21 casts the value to Throwable, so passing a non-Throwable
        // to any other kind throws ClassCastException.
        switch (this.kind) {
            case 15: {
                Throwable error = (Throwable) o;
                AddQuestionListActivity.Companion companion = AddQuestionListActivity.Companion;
                app.logging.Logger2.broadcaster.d(error);
                break;
            }
            case 16: {
                Throwable error = (Throwable) o;
                AddSymptomActivity.Companion companion = AddSymptomActivity.Companion;
                app.logging.Logger2.broadcaster.d(error);
                break;
            }
            case 17: {
                kotlin.Unit unit = (kotlin.Unit) o;
                break;
            }
            case 18: {
                Throwable error = (Throwable) o;
                AudioListeningFragment.Companion companion = AudioListeningFragment.Companion;
                app.logging.Logger2.broadcaster.d(error);
                break;
            }
            case 19: {
                Throwable error = (Throwable) o;
                AddVisitActivity.Companion companion = AddVisitActivity.Companion;
                // The error is appended with its toString form, so the log line holds its class
                // and message rather than a stack trace.
                StringBuilder in = new StringBuilder().append("Could not load repeatType: ");
                app.logging.Logger2.broadcaster.error(in.append(error).toString());
                break;
            }
            // Kind 20 logs the Throwable directly, with no prefix text.
            case 20:
                app.logging.Logger2.broadcaster.d((Throwable) o);
                break;
            // Logs a fixed debug line and discards the Unit value.
            case 21: {
                kotlin.Unit unit = (kotlin.Unit) o;
                app.logging.Logger2.broadcaster.debug("Logout process started, checked for unsynced data");
                break;
            }
            // Kinds 22 to 25 only cast the error and do nothing else, so the error ends here
            // without being logged.
            case 22:
            case 23: {
                Throwable error = (Throwable) o;
                break;
            }
            case 24: {
                Throwable error = (Throwable) o;
                NewProfileActivity.Companion companion = NewProfileActivity.Companion;
                break;
            }
            case 25: {
                Throwable error = (Throwable) o;
                AddProfileActivity.Companion companion = AddProfileActivity.Companion;
                break;
            }
            case 26: {
                Throwable error = (Throwable) o;
                RemindersActivity.Companion companion = RemindersActivity.Companion;
                app.logging.Logger2.broadcaster.error(new StringBuilder().append("Reminders could not be loaded: ").append(error).toString());
                break;
            }
            case 27: {
                Throwable error = (Throwable) o;
                FeverCheckReminderActivity.Companion companion = FeverCheckReminderActivity.Companion;
                app.logging.Logger2.broadcaster.error(new StringBuilder().append("Could not load endRepeatType: ").append(error).toString());
                break;
            }
            // Kinds 28 and 29 reach this branch, as does any other unmatched kind, including 30.
            default: {
                Throwable error = (Throwable) o;
                MedicationReminderActivity.Companion companion = MedicationReminderActivity.Companion;
                StringBuilder in = new StringBuilder().append("Could not load repeatType: ");
                app.logging.Logger2.broadcaster.error(in.append(error).toString());
                break;
            }
        }
    }

    @Override
    public Object apply(Object first, Object second) {
        // Both arguments are cast to Boolean, so a non-Boolean input throws ClassCastException.
        final Boolean hasUnassigned = (Boolean) first;
        final Boolean anyUpdateReady = (Boolean) second;
        boolean result = false;
        // Throws if hasUnassigned is null; anyUpdateReady is checked for null only when
        // hasUnassigned is false.
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(hasUnassigned, "hasUnassignedMeasurements");
        // Acts as a logical OR: (true, anything) gives true, (false, true) gives true, and (false,
        // false) gives false.
        if (!hasUnassigned) {
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(anyUpdateReady, "anyFirmwareUpdateReady");
            if (anyUpdateReady) {
                result = true;
            }
        }
        else {
            result = true;
        }
        return result;
    }

    public RemindOption(int kind) {
        this.kind = kind;
    }
}
