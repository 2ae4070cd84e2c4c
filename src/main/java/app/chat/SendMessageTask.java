/*
 * Creates a local text message from the user's input and sends it in the current conversation. The
 * created-at text and timestamp come from generated metadata, and the author is the local user.
 * The message takes the conversation's read timestamp and unsent state, then it is stored, added
 * to the conversation and sent.
 */
package app.chat;

import app.conversation.AuthorInfo;
import app.conversation.UserTextMessage;
import app.conversation.task.UserConversationManager;
import app.conversation2.IssueConversation;
import app.format.ConversationMapper;
import app.task.BaseTask;
import androidx.core.util.Pair;

public class SendMessageTask extends BaseTask {
    public final ConversationController controller;
    public final String text;

    public SendMessageTask(ConversationController controller, String text) {
        super(4);
        this.controller = controller;
        this.text = text;
    }

    @Override
    public void execute() {
        ConversationController controller = this.controller;
        UserConversationManager env = controller.actionDispatcher;
        IssueConversation issue_id = controller.conversationSource.getConversation();
        String text = this.text;
        // first is the new message's created-at text and second its timestamp.
        Pair<String, Long> localMetadata = ConversationMapper.generateLocalMetadata(env.platform);

        String mid = (String) localMetadata.first;
        long timestamp = (Long) localMetadata.second;
        // The author is fixed for every message built here: "mobile", an empty second value, and
        // the local-user type.
        AuthorInfo authorInfo = new AuthorInfo("mobile", "", AuthorInfo.AuthorType.LOCAL_USER);
        UserTextMessage message = new UserTextMessage(text, mid, timestamp, authorInfo);
        message.readTimestamp = issue_id.readTimestamp;
        message.updateUnsentState(env.getUnsentState(issue_id));
        // The message is stored and attached to the conversation before the send call begins.
        env.messageStore.insert(message);
        env.addMessage(issue_id, message);
        env.sendTextMessage(issue_id, message);
    }
}
