/*
 * Wraps one call to the conversation manager's closeConversation in a BaseTask, so the close runs
 * whenever the task runner executes it rather than at construction.
 */
package app.conversation.task;

import app.conversation2.IssueConversation;
import app.task.BaseTask;

public class CloseConversationTask extends BaseTask {

    public final UserConversationManager controller;
    public final IssueConversation conversation;

    public CloseConversationTask(final UserConversationManager controller,
                                 final IssueConversation conversation) {
        super(4);
        this.controller = controller;
        this.conversation = conversation;
    }

    @Override
    public void execute() {
        controller.closeConversation(conversation);
    }
}
