package app.core;

import app.conversation.Message;
import app.storage.DataResult;

/**
 * The part of the helpdesk's conversation store (ConversationStore) that messages and the sync
 * sources use, under the names they call it by.
 */
public interface MessageStore {
    void saveMessage(Message message);

    /** The messages' own saves (downloads, review and screenshot answers) name saveMessage so. */
    default void save(Message message) {
        saveMessage(message);
    }

    /** A new message's first save, by the name the chat's send task gives it. */
    default void insert(Message message) {
        saveMessage(message);
    }

    /** The conversations of the user with this local id (a List of IssueConversation). */
    DataResult findById(long userLocalId);

    /** The stored messages of a conversation (a List of Message). */
    DataResult getMessages(long conversationId);

    /** getMessages, by the name the inbox presenter reads them. */
    default DataResult readMessages(Long conversationId) {
        return getMessages(conversationId);
    }
}
