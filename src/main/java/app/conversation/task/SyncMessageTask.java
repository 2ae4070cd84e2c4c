/*
 * Runs the FAQ-list message's selectPublishId with the conversation, the manager's user context
 * and the two ids, all held from construction until execution.
 */
package app.conversation.task;

import app.conversation.FaqListMessage;
import app.conversation2.IssueConversation;
import app.task.BaseTask;

public class SyncMessageTask extends BaseTask {

    public final UserConversationManager controller;
    public final FaqListMessage sync;
    public final IssueConversation conversation;
    public final String localId;
    public final String serverId;

    public SyncMessageTask(final UserConversationManager controller,
                           final FaqListMessage sync,
                           final IssueConversation conversation,
                           final String id,
                           final String publishId) {
        super(4);
        this.controller = controller;
        this.sync = sync;
        this.conversation = conversation;
        // The constructor's id and publishId arguments are stored as localId and serverId and
        // passed to selectPublishId in that order.
        this.localId = id;
        this.serverId = publishId;
    }

    @Override
    public void execute() {
        sync.selectPublishId(conversation, controller.userContext, localId, serverId);
    }
}
