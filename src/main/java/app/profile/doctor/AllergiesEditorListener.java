/*
 * Handles the soft keyboard's editor action for a WeightViewHolder: when the user presses the Next
 * action, the holder's adapter is told to select the allergies item. Both kind values run the same
 * code, so the int given to the constructor only picks between identical branches.
 */
package app.profile.doctor;

import android.view.KeyEvent;
import android.widget.TextView;

import com.peldero.bfc.ui.profile.addprofile.AddProfileAdapter;

import kotlin.jvm.internal.Intrinsics;
import android.view.inputmethod.EditorInfo;

public final class AllergiesEditorListener implements TextView.OnEditorActionListener {
    // Selects which callback body runs; set by the constructor.
    public final int kind;
    public final WeightViewHolder holder;

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                WeightViewHolder holder = this.holder;
                // Fails fast if the listener was built with a null holder.
                Intrinsics.checkNotNullParameter(holder, "this$0");
                // Only the next action moves the selection to the allergies item.
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    holder.adapter.selectItem(AddProfileAdapter.AddProfileItemType.ALLERGIES);
                    // Returning false leaves the action unconsumed, so the text view's own Next
                    // handling still runs after the selection changes.
                    return false;
                }
                return false;
            default:
                WeightViewHolder weightHolder = this.holder;
                Intrinsics.checkNotNullParameter(weightHolder, "this$0");
                if (i == EditorInfo.IME_ACTION_NEXT) {
                    weightHolder.adapter.selectItem(AddProfileAdapter.AddProfileItemType.ALLERGIES);
                    return false;
                }
                return false;
        }
    }

    public AllergiesEditorListener(WeightViewHolder weightViewHolder, int i) {
        this.kind = i;
        this.holder = weightViewHolder;
    }
}
