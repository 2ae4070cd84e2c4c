/*
 * Handles the survey's new-conversation button. It removes the survey message from the
 * conversation's list, tells the list view that the row is gone, submits a RemoveCsatTask to the
 * environment's task runner, and then reports that the messages changed.
 */
package app.chat3;

import android.view.View;

import java.util.Collections;

import app.chat.ConversationController;
import app.chat.RemoveCsatTask;
import app.chat2.ChatFragment;
import app.chat2.ConversationAdapter;
import app.chat2.ChatLayoutHolder;
import app.conversation.CsatMessage;
import app.environment.ChatEnvironment;

public class CsatNewConversationClickListener implements View.OnClickListener {
    public final AdminCsatAdapter adapter;
    public final CsatMessage message;

    public CsatNewConversationClickListener(final AdminCsatAdapter adapter, final CsatMessage message) {
        this.adapter = adapter;
        this.message = message;
    }

    @Override
    public void onClick(final View view) {
        if (adapter.listener != null) {
            ChatCallbacks chatListener = ((ConversationAdapter) adapter.listener).listener;
            if (chatListener != null) {
                ConversationController controller = ((ChatFragment) chatListener).conversationController;
                // The index is read before removal, because indexOf cannot find the message once
                // it has been taken out of the list.
                int index = controller.messageList.messages.indexOf(this.message);
                controller.messageList.removeMessages(Collections.singletonList(this.message));
                ((ChatLayoutHolder) controller.progressView).notifyItemsRemoved(index, 1);
                ChatEnvironment environment = controller.environment;
                RemoveCsatTask task = new RemoveCsatTask(controller, this.message);
                // The task is submitted and its returned handle started straight away, after the
                // local list and the view have already dropped the message.
                environment.taskRunner.submit(task).start();
                // Called last, once both the list and the view reflect the removal.
                controller.onMessagesChanged();
            }
        }
    }
}
