/*
 * Sends a text-input reply with its attachment in the current conversation. It then refreshes the
 * message list, scrolling only if the user has not scrolled up.
 */
package app.chat;

import app.conversation.TextWithTextInput;
import app.error.AppException;
import app.task.BaseTask;

public class SendReplyTask extends BaseTask {
    public final ConversationController controller;
    public final String text;
    public final TextWithTextInput attachment;

    public SendReplyTask(ConversationController controller, String text, TextWithTextInput attachment) {
        super(4);
        this.controller = controller;
        this.text = text;
        this.attachment = attachment;
    }

    @Override
    public void execute() {
        ConversationController current;
        try {
            ConversationController controller = this.controller;
            controller.actionDispatcher.sendTextInputReply(controller.conversationSource.getConversation(), text, attachment, false);
        } catch (AppException error) {
            ConversationController.handleError(this.controller, error);
            throw error;
        }

        current = this.controller;
        current.refreshMessages(!current.hasScrolledUp);
    }
}
