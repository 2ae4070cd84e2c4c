/*
 * Puts the header into search mode. It shows and focuses the search field with the keyboard, swaps
 * the title, camera and attachment icons for the send icon, and stops the bottom sheet from being
 * dragged.
 */
package app.chat2;

import android.view.View;

import app.util.KotlinUtils;

public class SearchOpenClickListener implements View.OnClickListener {
  public final ChatLayoutHolder layoutHolder;

  public SearchOpenClickListener(ChatLayoutHolder lv) {
    layoutHolder = lv;
  }

  @Override
  public void onClick(View view) {
    layoutHolder.searchInput.setVisibility(View.VISIBLE);
    layoutHolder.titleView.setVisibility(View.GONE);
    layoutHolder.cameraIcon.setVisibility(View.GONE);
    layoutHolder.searchInput.requestFocus();
    layoutHolder.bottomSheet.setDraggable(false);
    layoutHolder.attachmentIcon.setVisibility(View.GONE);
    layoutHolder.sendIcon.setVisibility(View.VISIBLE);
    KotlinUtils.showKeyboard(layoutHolder.context, layoutHolder.searchInput);
    layoutHolder.bottomSheet.setDraggable(false);
  }
}
