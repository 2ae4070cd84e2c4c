/*
 * Collapses the bottom sheet and then hides the keyboard when its view is clicked.
 */
package app.chat2;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class HideSearchClickListener implements View.OnClickListener {
  public final ChatLayoutHolder layoutHolder;

  public HideSearchClickListener(ChatLayoutHolder chatLayoutHolder) {
    layoutHolder = chatLayoutHolder;
  }

  @Override
  public void onClick(View view) {
    // The sheet is collapsed before the keyboard is hidden.
    layoutHolder.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    layoutHolder.hideKeyboard();
  }
}
