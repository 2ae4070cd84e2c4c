package app.conversation.task;

/**
 * The conversation a screenshot is sent in, as the screenshot's send task names it: the same
 * thing as a {@link ChatScreen} (which extends this), so an IssueConversation passes as one.
 */
public interface ConversationSource {
}
