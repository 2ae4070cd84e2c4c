package androidx.activity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import app.base2.BaseBottomSheet;
import app.momentum.FeverMomentumViewHolder;
import com.kaz.braunthermometer.R;

/**
 * The app's merged runnable that the code imports under this name; each constructor is one use,
 * told apart by kind.
 */
public final class d_2 implements Runnable {
    public final int kind;
    public final Object q;

    /**
     * Kind 0, posted by the fever card after its bind: once laid out, the card's title, fever
     * value and content are announced for accessibility, joined by spaces (as the measurements
     * card announces its title, count and content).
     */
    public d_2(FeverMomentumViewHolder holder) {
        this.kind = 0;
        this.q = holder;
    }

    /** Kind 1, posted by LayoutListener after a sheet's layout pass: the shown sheet is expanded. */
    public d_2(BaseBottomSheet<?> sheet) {
        this.kind = 1;
        this.q = sheet;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                View root = ((FeverMomentumViewHolder) q).getRootView();
                root.announceForAccessibility(textOf(root, R.id.titleText) + " "
                        + textOf(root, R.id.feverValueText) + " " + textOf(root, R.id.contentText));
                return;
            }
            default: {
                BaseBottomSheet<?> sheet = (BaseBottomSheet<?>) q;
                Dialog dialog = sheet.getDialog();
                // The sheet may have been dismissed during the delay.
                if (dialog != null) {
                    sheet.setupBottomSheet(dialog);
                }
            }
        }
    }

    private static CharSequence textOf(View root, int id) {
        TextView view = root.findViewById(id);
        return view != null ? view.getText() : "";
    }
}
