/*
 * Each execution passes the value returned by manager.s to listener.f. Nothing wraps the call, so
 * anything thrown propagates to the caller.
 */
package app.faq.tasks;

import app.common.TaskCallback;
import app.task.BaseTask;

public class NotifyListenerTask extends BaseTask {

    public final ConversationRepository manager;
    public final TaskCallback listener;

    public NotifyListenerTask(ConversationRepository conversationManager, TaskCallback listener) {
        super(4);
        this.manager = conversationManager;
        this.listener = listener;
    }

    @Override
    public void execute() {
        listener.f(manager.s());
    }
}
