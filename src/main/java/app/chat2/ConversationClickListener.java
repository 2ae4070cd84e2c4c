/*
 * Switches the chat layout to its text input when the view is clicked.
 */
package app.chat2;

import android.view.View;

public class ConversationClickListener implements View.OnClickListener {
  public final ChatLayoutHolder layoutHolder;

  public ConversationClickListener(ChatLayoutHolder lv) {
    layoutHolder = lv;
  }

  @Override
  public void onClick(View view) {
    layoutHolder.showTextInput();
  }
}
