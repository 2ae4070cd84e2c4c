package app.conversation.task;

/**
 * The conversation a message is sent in, as the message's send calls take it; IssueConversation is
 * the one, and the messages cast it back.
 */
public interface ChatScreen extends ConversationSource {
}
