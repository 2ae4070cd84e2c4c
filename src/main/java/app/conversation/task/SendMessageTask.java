/*
 * Sends an app-review message through the repository with the user context, then marks the review
 * request accepted with the account context.
 */
package app.conversation.task;

import app.conversation.AcceptedAppReviewMessage;
import app.conversation.AppReviewRequest;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.conversation2.IssueConversation;
import app.status.ConversationStatus;
import app.task.BaseTask;

public class SendMessageTask extends BaseTask {

    public final UserConversationManager controller;
    public final AcceptedAppReviewMessage repository;
    public final IssueConversation conversation;
    public final AppReviewRequest queue;

    public SendMessageTask(final UserConversationManager controller,
                           final AcceptedAppReviewMessage repository,
                           final IssueConversation conversation,
                           final AppReviewRequest queue) {
        super(4);
        this.controller = controller;
        this.repository = repository;
        this.conversation = conversation;
        this.queue = queue;
    }

    @Override
    public void execute() {
        try {
            repository.send(controller.userContext, conversation);
            // Runs only when send returned without throwing.
            queue.accept(controller.accountContext);
        } catch (final AppException ex) {
            // An archived conversation is handled here: its status becomes ARCHIVED and the
            // exception is swallowed. Any other AppException makes the request actionable again
            // and is rethrown to the task runner.
            if (ex.errorType == ConversationErrorType.CONVERSATION_ARCHIVED) {
                controller.updateConversationStatus(conversation, ConversationStatus.ARCHIVED);
            } else {
                queue.setActionable(true);
                throw ex;
            }
        }
    }
}
