/*
 * Sends a reply in the given conversation through a ConversationSender using the manager's user
 * context; any exception from send propagates out of execute unchanged.
 */
package app.conversation.task;

import app.conversation.ConversationSender;
import app.conversation2.IssueConversation;
import app.task.BaseTask;

public class SendReplyTask extends BaseTask {

    public final UserConversationManager controller;
    public final ConversationSender sender;
    public final IssueConversation conversation;

    public SendReplyTask(final UserConversationManager controller, final ConversationSender sender, final IssueConversation conversation) {
        super(4);
        this.controller = controller;
        this.sender = sender;
        this.conversation = conversation;
    }

    @Override
    public void execute() {
        sender.send(controller.userContext, conversation);
    }
}
