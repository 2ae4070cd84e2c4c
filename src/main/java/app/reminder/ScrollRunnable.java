/*
 * Scrolls the medication reminder screen's ScrollView in the direction picked by switchCase when
 * run. It touches views, so it has to run on the UI thread.
 */
package app.reminder;

import android.view.View;
import android.widget.ScrollView;

import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.kaz.braunthermometer.R;

import kotlin.jvm.internal.Intrinsics;

public final class ScrollRunnable implements Runnable {
    public final int switchCase;
    public final MedicationReminderActivity activity;

    public ScrollRunnable(final MedicationReminderActivity medicationReminderActivity, final int switchCase) {
        this.switchCase = switchCase;
        this.activity = medicationReminderActivity;
    }

    @Override
    public final void run() {
        // case 0 scrolls to the bottom, any other to the top
        switch (this.switchCase) {
            case 0: {
                final MedicationReminderActivity medicationReminderActivity = this.activity;
                MedicationReminderActivity.Companion companion = MedicationReminderActivity.Companion;
                Intrinsics.checkNotNullParameter(medicationReminderActivity, "this$0");
                ((ScrollView) medicationReminderActivity.findCachedViewById(R.id.medicationReminderScroll)).fullScroll(View.FOCUS_DOWN);
                return;
            }
            default: {
                final MedicationReminderActivity medicationReminderActivity2 = this.activity;
                MedicationReminderActivity.Companion companion2 = MedicationReminderActivity.Companion;
                Intrinsics.checkNotNullParameter(medicationReminderActivity2, "this$0");
                ((ScrollView) medicationReminderActivity2.findCachedViewById(R.id.medicationReminderScroll)).scrollTo(0, 0);
                return;
            }
        }
    }
}
