/*
 * Shows a network error, passing 1, on the controller's reply-box progress view when there is one.
 */
package app.chat;

import app.chat2.ChatLayoutHolder;
import app.conversation.task.ProgressView;
import app.task.BaseTask;

public class ShowProgressTask extends BaseTask {
    public final ConversationController controller;

    public ShowProgressTask(ConversationController controller) {
        super( 4);
        this.controller = controller;
    }

    @Override
    public void execute() {
        ProgressView replyboxProgress = controller.progressView;
        // A null progress view means there is nothing to update; a non-null one must be a
        // ChatLayoutHolder.
        if (replyboxProgress != null) {
            ((ChatLayoutHolder) replyboxProgress).showNetworkError( 1);
        }
    }
}
