/*
 * Sends the current message through the fragment's conversation controller when clicked; the
 * controller is read at click time, not cached.
 */
package app.chat2;

import android.view.View;

import app.chat.ConversationController;

public class SendClickListener implements View.OnClickListener {
  public final ChatFragment chatFragment;

  public SendClickListener(ChatFragment fragment) {
    chatFragment = fragment;
  }

  @Override
  public void onClick(View view) {
    ConversationController cc = chatFragment.conversationController;
    cc.sendMessage();
  }
}
