package app.sheet;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's bottom sheet (the option picker): its view, the dimming overlay behind it, and the
 * callbacks that hear its state changes (the sheet's behavior reports to all of them).
 */
public class ConversationBottomSheet {
    public final View sheetView;
    /** Dims the chat behind the sheet; null when the sheet has none. */
    public final View overlayView;
    public final List<BottomSheetBehavior.BottomSheetCallback> stateCallbacks = new ArrayList<>();
    /** The sheet's behavior; null when the sheet has none. */
    public final BottomSheetBehavior<View> behavior;

    public ConversationBottomSheet(View sheetView, View overlayView, BottomSheetBehavior<View> behavior) {
        this.sheetView = sheetView;
        this.overlayView = overlayView;
        this.behavior = behavior;
        if (behavior != null) {
            behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(@NonNull View view, int newState) {
                    for (BottomSheetBehavior.BottomSheetCallback callback : new ArrayList<>(stateCallbacks)) {
                        callback.onStateChanged(view, newState);
                    }
                }

                @Override
                public void onSlide(@NonNull View view, float slideOffset) {
                    for (BottomSheetBehavior.BottomSheetCallback callback : new ArrayList<>(stateCallbacks)) {
                        callback.onSlide(view, slideOffset);
                    }
                }
            });
        }
    }

    /** Whether the user can drag the sheet (off while its search field is in use). */
    public void setDraggable(boolean draggable) {
        if (behavior != null) {
            behavior.setDraggable(draggable);
        }
    }

    /** Lays the sheet out again after the reply box changed; show also makes it visible. */
    public void refresh(boolean show) {
        if (show) {
            sheetView.setVisibility(View.VISIBLE);
        }
        sheetView.requestLayout();
    }
}
