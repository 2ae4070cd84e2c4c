package app.chat;

import app.conversation.CsatMessage;
import app.conversation2.IssueConversation;
import app.core.ConversationStore;
import app.core.SupportComponents;
import app.task.BaseTask;

import java.util.Collections;

/**
 * The user chose to start a new conversation instead of rating the last one: the rating message
 * leaves the shown conversation and the device's store (the chat already took it off the list).
 */
public class RemoveCsatTask extends BaseTask {
    public final ConversationController controller;
    public final CsatMessage message;

    public RemoveCsatTask(ConversationController controller, CsatMessage message) {
        super(4);
        this.controller = controller;
        this.message = message;
    }

    @Override
    public void execute() {
        if (controller.conversationProvider != null) {
            IssueConversation conversation = controller.conversationProvider.getActiveConversation();
            if (conversation != null && conversation.items != null) {
                conversation.items.remove(message);
            }
        }
        if (controller.accountContext instanceof SupportComponents) {
            ConversationStore store = ((SupportComponents) controller.accountContext).getConversationStore();
            if (store != null) {
                store.database.deleteMessages(Collections.singletonList(message));
            }
        }
    }
}
