package stores;

import app.conversation.Message;
import app.conversation2.IssueConversation;
import app.storage.DataResult;

import java.util.List;

/** Where the helpdesk keeps conversations and their messages on the device (ConversationStore). */
public interface ConversationLocalStore {
    boolean deleteMessages(long conversationId);

    void resetDatabase();

    String getFirstMessageCreatedAt(long userLocalId);

    void saveMessage(Message message);

    /** The messages' own saves (downloads, review and screenshot answers) name saveMessage so. */
    default void save(Message message) {
        saveMessage(message);
    }

    /** A new message's first save, by the name the chat's send task gives it. */
    default void insert(Message message) {
        saveMessage(message);
    }

    /** The stored messages of a conversation (getMessages), by the name the inbox presenter reads them. */
    default DataResult readMessages(Long conversationId) {
        return getMessages(conversationId);
    }

    boolean saveMessages(List<Message> messages);

    IssueConversation getConversation(Long id);

    DataResult findById(long userLocalId);

    DataResult getMessages(long conversationId);

    void saveConversation(IssueConversation conversation);
}
