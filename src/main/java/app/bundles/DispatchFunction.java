/*
 * Provides shared RxJava Consumer instances whose accept behaviour is chosen by an integer kind,
 * so one class can serve as the callback for many subscriptions. Each public constant fixes a kind
 * from 17 to 29, and accept switches on it. Most kinds log the received object as a Throwable
 * error through Logger2.broadcaster. Kinds 22, 28 and 29 log a warning with a fixed prefix, kind
 * 24 logs a debug line and kind 18 ignores its input. An instance holds only its final kind, so
 * the same constant can be passed to any number of streams.
 */
package app.bundles;


import app.addmedia.AddMediaBottomSheet;
import app.logging.Logger2;
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity;
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity;
import com.peldero.bfc.ui.additem.symptom.media.AudioRecordingFragment;
import com.peldero.bfc.ui.additem.visit.AddVisitActivity;
import com.peldero.bfc.ui.fevertrendgraph.ZendaDexGraphView;
import com.peldero.bfc.ui.mediagallery.MediaGalleryActivity;
import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity;
import com.peldero.bfc.ui.onboarding.terms.TermsOfUseActivity;
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;


public final class DispatchFunction implements Consumer {
    public static final DispatchFunction KIND_17 = new DispatchFunction(17);
    public static final DispatchFunction KIND_18 = new DispatchFunction(18);
    public static final DispatchFunction KIND_19 = new DispatchFunction(19);
    /**
     * ERROR_HANDLER is kind 20 and takes the same error-logging path as the other error kinds; its
     * name gives it no separate branch.
     */
    public static final DispatchFunction ERROR_HANDLER = new DispatchFunction(20);
    public static final DispatchFunction KIND_21 = new DispatchFunction(21);
    public static final DispatchFunction KIND_22 = new DispatchFunction(22);
    public static final DispatchFunction KIND_23 = new DispatchFunction(23);
    public static final DispatchFunction KIND_24 = new DispatchFunction(24);
    public static final DispatchFunction KIND_25 = new DispatchFunction(25);
    public static final DispatchFunction KIND_26 = new DispatchFunction(26);
    public static final DispatchFunction KIND_27 = new DispatchFunction(27);
    public static final DispatchFunction KIND_28 = new DispatchFunction(28);
    public static final DispatchFunction KIND_29 = new DispatchFunction(29);
    // Selects which behaviour this shared instance provides.
    public final int kind;

    /**
     * Any int is accepted; a kind outside 17 to 28 falls to the default branch and logs the same
     * reminder warning as kind 29.
     */
    public DispatchFunction(int kind) {
        this.kind = kind;
    }

    /**
     * Every branch except 18 and 24 casts the argument to Throwable, so those kinds must only
     * receive Throwables or the cast throws ClassCastException; a null passes the cast.
     */
    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 17:
                AddMedicationActivity.ActivityLauncher activityLauncher = AddMedicationActivity.Companion;
                Logger2.broadcaster.error((Throwable) obj);
                return;
            // Kind 18 discards its input and acts as a no-op consumer.
            case 18:
                return;
            case 19:
                AddSymptomActivity.AddSymptomCompanion addSymptomCompanion = AddSymptomActivity.Companion;
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 20:
                AddMediaBottomSheet.Companion companion = AddMediaBottomSheet.Companion;
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 21:
                AudioRecordingFragment.Companion companion2 = AudioRecordingFragment.Companion;
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 22:
                AddVisitActivity.Launcher launcher = AddVisitActivity.Companion;
                // stringPlus appends String.valueOf of the throwable, usually its class name and
                // message, after the prefix; a null throwable appends the text null.
                Logger2.broadcaster.warn(Intrinsics.stringPlus("Reminder notification was not created: ", (Throwable) obj));
                return;
            case 23:
                int graphFlags = ZendaDexGraphView.NO_FLAG;
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 24:
                // Kind 24 never reads the emitted value, so it can be attached to a stream of any
                // element type; it only records in the log that a sync check ended.
                Logger2.broadcaster.debug("Sync check finished");
                return;
            case 25:
                MediaGalleryActivity.Companion companion3 = MediaGalleryActivity.Companion;
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 26:
                GetStartedActivity.GetStartedActivityCompanion getStartedActivityCompanion = GetStartedActivity.Companion;
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 27:
                TermsOfUseActivity.Companion companion4 = TermsOfUseActivity.Companion;
                Logger2.broadcaster.error((Throwable) obj);
                return;
            case 28:
                FeverCheckReminderActivity.ActivityStarter activityStarter = FeverCheckReminderActivity.Companion;
                Logger2.broadcaster.warn(Intrinsics.stringPlus("Could not check reminder validity: ", (Throwable) obj));
                return;
            // Kind 29 and every unlisted kind share this branch, which logs the same message as
            // kind 22.
            default:
                MedicationReminderActivity.Launcher launcher2 = MedicationReminderActivity.Companion;
                Logger2.broadcaster.warn(Intrinsics.stringPlus("Reminder notification was not created: ", (Throwable) obj));
                return;
        }
    }

}
