/*
 * Passes a tapped image message to the chat screen. It walks from the binder's listener to the
 * conversation adapter's callbacks and calls handleImageMessageClick with true.
 */
package app.chat3;

import android.view.View;

import app.chat2.ChatFragment;
import app.chat2.ConversationAdapter;
import app.conversation.ImageMessage;

public class ChatOptionClickListener implements View.OnClickListener {
    public final AdminImageMessageBinder adapter;
    public final ImageMessage message;

    public ChatOptionClickListener(final AdminImageMessageBinder adapter, final ImageMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(final View view) {
        // A missing listener at either level makes the click do nothing.
        if (adapter.listener != null) {
            ChatCallbacks chatListener = ((ConversationAdapter) adapter.listener).listener;
            if (chatListener != null) {
                ((ChatFragment) chatListener).handleImageMessageClick(true, message);
            }
        }
    }
}
