package app.conversation.task;

/**
 * How a conversation shows on the screen. An IssueConversation carries it from copy to copy
 * (IssueConversation.appearance); nothing reads it yet.
 */
public class ConversationAppearance {
}
