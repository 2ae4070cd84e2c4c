/*
 * Runs worker.k on the held ConversationRepository when executed.
 */
package app.faq.tasks;

import app.task.BaseTask;

public class FlushLocalTask extends BaseTask {

    public final ConversationRepository worker;

    public FlushLocalTask(ConversationRepository conversationManager) {
        super(4);
        this.worker = conversationManager;
    }

    /**
     * Locks this task instance, so overlapping execute calls on the same task run one after
     * another.
     */
    @Override
    public synchronized void execute() {
        worker.k();
    }
}
