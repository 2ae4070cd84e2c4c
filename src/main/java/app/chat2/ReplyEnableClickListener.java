/*
 * Tells the conversation controller to enable reply when its view is clicked;
 * FocusInputClickListener disables it.
 */
package app.chat2;

import android.view.View;

public class ReplyEnableClickListener implements View.OnClickListener {
  public final ChatFragment chatFragment;

  public ReplyEnableClickListener(ChatFragment fragment) {
    chatFragment = fragment;
  }

  @Override
  public void onClick(View view) {
    chatFragment.conversationController.setReplyEnabled(true);
  }
}
