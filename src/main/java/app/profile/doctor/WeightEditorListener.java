/*
 * Handles the soft keyboard's editor action for a HeightViewHolder: pressing Next tells the
 * holder's parent adapter to select the weight item. Both kind values run the same code, so the
 * int passed to the constructor only picks between identical branches.
 */
package app.profile.doctor;

import android.view.KeyEvent;
import android.widget.TextView;

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter;

import kotlin.jvm.internal.Intrinsics;
import android.view.inputmethod.EditorInfo;

public final class WeightEditorListener implements TextView.OnEditorActionListener {
    // Selects which callback body runs; set by the constructor.
    public final int kind;
    public final HeightViewHolder holder;

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                HeightViewHolder holder = this.holder;
                // Fails fast if the listener was built with a null holder.
                Intrinsics.checkNotNullParameter(holder, "this$0");
                // Only the next action moves the selection to the weight item.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    holder.parentAdapter.selectItem(AddProfileAdapter.AddProfileItemType.WEIGHT);
                    // Returning false leaves the action unconsumed, so the text view's own Next
                    // handling still runs after the weight item is selected.
                    return false;
                }
                return false;
            default:
                HeightViewHolder heightHolder = this.holder;
                Intrinsics.checkNotNullParameter(heightHolder, "this$0");
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    heightHolder.parentAdapter.selectItem(AddProfileAdapter.AddProfileItemType.WEIGHT);
                    return false;
                }
                return false;
        }
    }

    public WeightEditorListener(HeightViewHolder heightViewHolder, int i) {
        this.kind = i;
        this.holder = heightViewHolder;
    }
}
