package app.chat2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class SheetStateCallback extends BottomSheetBehavior.BottomSheetCallback {


    /**
     * controller.bottomSheetBehavior must be set before any slide callback arrives.
     */
    public final ChatLayoutHolder controller;

    public SheetStateCallback(ChatLayoutHolder controller) {
        this.controller = controller;

    }

    /**
     * Shows or hides the overlay when the sheet is collapsed (4) or expanded (3).
     */
    @Override
    public void onStateChanged(View v, int newState) {
        if (4 == newState) {
            // collapsed
            ChatLayoutHolder.showOverlay(controller);
        } else if (3 == newState) {
            // expanded
            ChatLayoutHolder.hideOverlay(controller);
        }
    }

    /**
     * While the sheet is settling (2), hides the overlay past half of the slide and shows it otherwise.
     */
    @Override
    public void onSlide(View v, float slideOffset) {
        // The overlay changes only while the state is 2. At 0.7 the overlay is hidden; at 0.3 or
        // exactly 0.5 it is shown.
        if (slideOffset > 0.5 && controller.bottomSheetBehavior.getState() == 2) {
            ChatLayoutHolder.hideOverlay(controller);
        } else if (controller.bottomSheetBehavior.getState() == 2) {
            ChatLayoutHolder.showOverlay(controller);
        }
    }
}
