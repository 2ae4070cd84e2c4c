/*
 * Focuses the message field, opens the keyboard for it, and then tells the conversation controller
 * to disable reply.
 */
package app.chat2;

import android.view.View;

import app.util.KotlinUtils;

public class FocusInputClickListener implements View.OnClickListener {
  public final ChatFragment chatFragment;

  public FocusInputClickListener(ChatFragment f) {
    chatFragment = f;
  }

  @Override
  public void onClick(View v) {
    chatFragment.layoutHolder.messageEditText.requestFocus();
    ChatLayoutHolder lv = chatFragment.layoutHolder;
    KotlinUtils.showKeyboard(lv.context, lv.messageEditText);
    chatFragment.conversationController.setReplyEnabled(false);
  }
}
