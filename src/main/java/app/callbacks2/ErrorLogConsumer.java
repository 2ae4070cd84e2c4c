/*
 * A single RxJava Consumer class backs twelve preallocated singletons. Each singleton carries a
 * fixed integer kind, and that kind picks the branch accept runs. Every branch either logs through
 * Logger2.broadcaster or does nothing, and none rethrows, so a subscription using one of these
 * handlers absorbs the value or error. Branches cast the incoming object straight to Throwable or
 * Unit, so each singleton has to be attached to a stream of the matching type.
 */
package app.callbacks2;

import com.google.android.material.tabs.TabLayoutMediator;
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.peldero.bfc.ui.tabbar.home.HomeTabFragment;

import app.logging.Logger2;

import app.reminder3.ReassignBottomSheet;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class ErrorLogConsumer implements Consumer {
    public static final ErrorLogConsumer addProfileHandler;
    public static final ErrorLogConsumer analyticsInitHandler;
    public static final ErrorLogConsumer countryLoadErrorHandler;
    public static final ErrorLogConsumer defaultHandler;
    public static final ErrorLogConsumer familyTabErrorHandler;
    public static final ErrorLogConsumer fallbackErrorHandler;
    public static final ErrorLogConsumer feverReminderErrorHandler;
    public static final ErrorLogConsumer forgotPasswordErrorHandler;
    public static final ErrorLogConsumer homeTabErrorHandler;
    public static final ErrorLogConsumer medicationReminderErrorHandler;
    public static final ErrorLogConsumer momentumErrorHandler;
    public static final ErrorLogConsumer reminderErrorHandler;
    /**
     * Values 0 and 2 through 10 have their own case in accept. Any other value runs the default
     * branch, including 1 and 11.
     */
    public final int kind;

    static {
        // The numbers assigned here alone decide the behaviour. For example, defaultHandler (1)
        // and fallbackErrorHandler (11) both reach the default branch and log the
        // reminder-notification message. reminderErrorHandler (10) logs "Momentums dismissed".
        forgotPasswordErrorHandler = new ErrorLogConsumer(0);
        defaultHandler = new ErrorLogConsumer(1);
        addProfileHandler = new ErrorLogConsumer(2);
        countryLoadErrorHandler = new ErrorLogConsumer(3);
        feverReminderErrorHandler = new ErrorLogConsumer(4);
        medicationReminderErrorHandler = new ErrorLogConsumer(5);
        analyticsInitHandler = new ErrorLogConsumer(6);
        momentumErrorHandler = new ErrorLogConsumer(7);
        homeTabErrorHandler = new ErrorLogConsumer(8);
        familyTabErrorHandler = new ErrorLogConsumer(9);
        reminderErrorHandler = new ErrorLogConsumer(10);
        fallbackErrorHandler = new ErrorLogConsumer(11);
    }

    /**
     * The constructor is public, so kinds beyond these twelve can be created; any of them behaves
     * like the default branch.
     */
    public ErrorLogConsumer(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object object) {
        switch (this.kind) {
            default: {
                // If the value passed in is not a Throwable, this cast throws ClassCastException
                // from inside the consumer.
                Throwable error = (Throwable) object;
                ReassignBottomSheet.Companion companion = ReassignBottomSheet.Companion;
                // stringPlus appends the throwable's toString to the prefix, for example "Reminder
                // notification was not created: java.io.IOException: timeout". Only that text
                // reaches the log, not the stack trace.
                Logger2.broadcaster.logError(Intrinsics.stringPlus("Reminder notification was not created: ", error));
                return;
            }
            case 10: {
                // The Unit carries no data; the debug line only records that the stream emitted.
                Unit unit = (Unit) object;
                Logger2.broadcaster.logDebug("Momentums dismissed");
                return;
            }
            case 9: {
                Throwable error = (Throwable) object;
                HomeTabFragment.Companion companion = HomeTabFragment.Companion;
                // Unlike the stringPlus branches, logException receives the throwable object
                // itself rather than a prefixed string.
                Logger2.broadcaster.logException(error);
                return;
            }
            case 8: {
                Throwable error = (Throwable) object;
                Logger2.broadcaster.logException(error);
                return;
            }
            case 7: {
                Throwable error = (Throwable) object;
                Logger2.broadcaster.logException(error);
                return;
            }
            case 6: {
                Unit unit = (Unit) object;
                Logger2.broadcaster.logDebug("Analytics init returned");
                return;
            }
            case 5: {
                Throwable error = (Throwable) object;
                MedicationReminderActivity.Companion companion = MedicationReminderActivity.Companion;
                // Same prefix-plus-toString pattern as the default branch, with a message specific
                // to medication reminders.
                Logger2.broadcaster.logError(Intrinsics.stringPlus("Could not load endRepeatType: ", error));
                return;
            }
            case 4: {
                Throwable error = (Throwable) object;
                FeverCheckReminderActivity.Companion companion = FeverCheckReminderActivity.Companion;
                Logger2.broadcaster.logError(Intrinsics.stringPlus("Reminder notification was not created: ", error));
                return;
            }
            case 3: {
                Throwable error = (Throwable) object;
                Logger2.broadcaster.logException(error);
                return;
            }
            case 2: {
                Unit unit = (Unit) object;
                AddProfileActivity.Companion companion = AddProfileActivity.Companion;
                // Kind 2 only touches the companion and returns, so its emissions leave no log
                // entry.
                return;
            }
            case 0: {
                Throwable error = (Throwable) object;
                ForgotPasswordActivity.Companion companion = ForgotPasswordActivity.Companion;
                // Kind 0 also returns without logging, so an error delivered here is not recorded.
                return;
            }
        }
    }
}
