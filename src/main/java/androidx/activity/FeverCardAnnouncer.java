package androidx.activity;

import android.view.View;
import android.widget.TextView;

import app.momentum.FeverMomentumViewHolder;
import com.kaz.braunthermometer.R;

/**
 * The app's runnable that the fever card posts after its bind: once laid out, the card's title,
 * fever value and content are announced for accessibility, joined by spaces (as the measurements
 * card announces its title, count and content).
 */
public final class FeverCardAnnouncer implements Runnable {
    public final FeverMomentumViewHolder holder;

    public FeverCardAnnouncer(FeverMomentumViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        View root = holder.getRootView();
        root.announceForAccessibility(textOf(root, R.id.titleText) + " "
                + textOf(root, R.id.feverValueText) + " " + textOf(root, R.id.contentText));
    }

    private static CharSequence textOf(View root, int id) {
        TextView view = root.findViewById(id);
        return view != null ? view.getText() : "";
    }
}
