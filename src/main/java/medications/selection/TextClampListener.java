/*
 * Listens for global layout passes with one of two behaviours, chosen by constructor. For a
 * MedicationSelectionSheet, each layout pass schedules expandSheet on the main thread 200 ms
 * later. For a MomentumViewHolder, it lowers the max line count of the title and content text
 * views to the number of whole lines their current height can show. The listener acts on every
 * layout pass it is registered for.
 */
package medications.selection;

import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.header.MomentumViewHolder;
import app.momentum.MomentumBaseViewHolder;

import com.kaz.braunthermometer.R;

public final class TextClampListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final Object target;

    public TextClampListener(MedicationSelectionSheet medicationSelectionSheet) {
        this.mode = 0;
        this.target = medicationSelectionSheet;
    }

    public TextClampListener(MomentumViewHolder momentumViewHolder) {
        this.mode = 1;
        this.target = momentumViewHolder;
    }

    @Override
    public final void onGlobalLayout() {
        switch (mode) {
            case 0:
                MedicationSelectionSheet medicationSelectionSheet = (MedicationSelectionSheet) this.target;
                // A new main-looper Handler is made on each pass, so several passes queue several
                // expandSheet calls.
                new Handler(Looper.getMainLooper()).postDelayed(() -> medicationSelectionSheet.expandSheet(), 200L);
                return;
            default:
                // Lowers each text view's max lines to the number of lines that fit its laid-out height
                MomentumBaseViewHolder momentumBaseViewHolder = (MomentumBaseViewHolder) this.target;
                // The holder is reached through its MomentumViewHolder type to find views under
                // its root view.
                MomentumViewHolder momentumViewHolder = momentumBaseViewHolder;
                int i = MomentumBaseViewHolder.Companion.getDEFAULT_ID();
                TextView textView = (TextView) momentumViewHolder.getRootView().findViewById(R.id.titleText);
                int maxLines = textView.getMaxLines();
                int height = textView.getHeight();
                int lineHeight = textView.getLineHeight();
                // Integer division rounds down. For example, with a height of 95 and a line height
                // of 20 this gives 4, so a max of 6 becomes 4, while a max of 3 is left unchanged.
                int i2 = height / lineHeight;
                // Max lines are only ever lowered, so later passes cannot raise the limit again. A
                // height of 0 before layout would set it to 0.
                if (i2 < maxLines) {
                    textView.setMaxLines(i2);
                }
                TextView textView2 = (TextView) momentumViewHolder.getRootView().findViewById(R.id.contentText);
                int maxLines2 = textView2.getMaxLines();
                int height2 = textView2.getHeight();
                int lineHeight2 = textView2.getLineHeight();
                // The content text uses the same rule as the title, computed from its own height
                // and line height.
                int i3 = height2 / lineHeight2;
                if (i3 < maxLines2) {
                    textView2.setMaxLines(i3);
                    return;
                }
                return;
        }
    }
}
