/*
 * Stateless dialog button handler, shared through INSTANCE, that dismisses the dialog whatever
 * button index it receives.
 */
package app.symptom2;

import android.content.DialogInterface;

import com.peldero.bfc.ui.timeline.TimelineActivity;

public final class DismissClickListener implements DialogInterface.OnClickListener {
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        TimelineActivity.Companion companion = TimelineActivity.Companion;
        dialogInterface.dismiss();
    }
}
