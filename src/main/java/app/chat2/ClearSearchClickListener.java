/*
 * Clears the search field's text and hides the microphone icon when its view is clicked.
 */
package app.chat2;

import android.view.View;

public class ClearSearchClickListener implements View.OnClickListener {
  public final ChatLayoutHolder layoutHolder;

  public ClearSearchClickListener(ChatLayoutHolder lv) {
    layoutHolder = lv;
  }

  @Override
  public void onClick(View view) {
    // Setting the text to an empty string keeps the field in place, so only its contents are
    // cleared.
    layoutHolder.searchInput.setText("");
    layoutHolder.micIcon.setVisibility(View.GONE);
  }
}
