package stores;

import app.conversation.Message;
import app.core.MessageStore;
import app.conversation2.IssueConversation;
import app.storage.DataResult;

import java.util.List;

/** Where the helpdesk keeps conversations and their messages on the device (ConversationStore). */
public interface ConversationLocalStore extends MessageStore {
    boolean deleteMessages(long conversationId);

    void resetDatabase();

    String getFirstMessageCreatedAt(long userLocalId);

    boolean saveMessages(List<Message> messages);

    IssueConversation getConversation(Long id);

    void saveConversation(IssueConversation conversation);
}
