/*
 * Retries a user message that failed to send. If the conversation has no issue yet, the message is
 * marked as sending and a pre-issue is created from its body; an option-list message also passes
 * its options. Otherwise an active controller resends the message by its type and then refreshes
 * the message list. An inactive controller, or a pre-issue retry for a message of neither type,
 * leaves the message untouched.
 */
package app.chat;

import app.conversation.FormMessage;
import app.conversation.Message;
import app.conversation.OptionListMessage;
import app.conversation.ScreenshotMessage;
import app.conversation.SendState;
import app.conversation.UserTextMessage;
import app.conversation.task.UserConversationManager;
import app.conversation2.IssueConversation;
import app.task.BaseTask;
import app.runtime.ResultKt;

import java.util.List;
import java.util.Objects;

public class RetryMessageTask extends BaseTask {
    public final ConversationController controller;
    public final Message message;

    public RetryMessageTask(ConversationController controller, Message message) {
        super( 4);
        this.controller = controller;
        this.message = message;
    }

    @Override
    public void execute() {
        IssueConversation conversation = this.controller.conversationSource.getConversation();
        ConversationController controller;
        // isIssueCreated picks between creating a pre-issue and a plain resend.
        if (!this.controller.actionDispatcher.isIssueCreated(conversation)) {
            Message message = this.message;
            String body;
            // Checked before UserTextMessage, so a message of both types keeps its options.
            if (message instanceof OptionListMessage) {
                ResultKt.log("Helpshift_ConvsatnlVM", "User retrying smart intent message to file preissue.", null, null);
                OptionListMessage optionMessage = (OptionListMessage) this.message;
                // Marked as sending before pre-issue creation starts.
                optionMessage.updateSendState(SendState.SENDING);
                controller = this.controller;
                body = this.message.body;
                List<String> options = optionMessage.options;
                ResultKt.log("Helpshift_ConvsatnlVM", "Trigger preissue creation via User retry", null, null);
                // Reads the conversation again from the source rather than reusing the one checked
                // above.
                controller.createPreIssue(controller.conversationSource.getConversation(), body, options);
            } else if (message instanceof UserTextMessage) {
                ResultKt.log("Helpshift_ConvsatnlVM", "User retrying message to file preissue.", null, null);
                ((UserTextMessage) this.message).updateSendState(SendState.SENDING);
                controller = this.controller;
                body = this.message.body;
                ResultKt.log("Helpshift_ConvsatnlVM", "Trigger preissue creation via User retry", null, null);
                // Plain text has no options, so null is passed in their place.
                controller.createPreIssue(controller.conversationSource.getConversation(), body, null);
            }
        } else {
            controller = this.controller;
            // An inactive controller skips both the resend and the refresh.
            if (controller.isActive) {
                UserConversationManager dispatcher = controller.actionDispatcher;
                Message message = this.message;
                Objects.requireNonNull(dispatcher);
                // The dispatch follows the message type. A message of none of these types is not
                // resent, but the list is still refreshed.
                if (message instanceof UserTextMessage) {
                    dispatcher.sendTextMessage(conversation, (UserTextMessage) message);
                } else if (message instanceof ScreenshotMessage) {
                    dispatcher.sendScreenshot(conversation, (ScreenshotMessage) message, false);
                } else if (message instanceof FormMessage) {
                    dispatcher.sendFormMessage(conversation, (FormMessage) message);
                }

                controller = this.controller;
                // The refresh scrolls only when scrolling is enabled on the controller.
                controller.refreshMessages(controller.scrollEnabled);
            }
        }

    }
}
