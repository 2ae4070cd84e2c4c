package app.conversation;

/**
 * The user's answer that the agent's resolution helped. As the newest message of a conversation
 * that waits on that answer it turns the conversation RESOLUTION_ACCEPTED (IssueConversation.setItems).
 * The chat does not show it: the footer and reply box show the answer.
 */
public class AcceptedResolutionMessage extends Message {
    public AcceptedResolutionMessage(String body, String createdAt, long timestamp, AuthorInfo author) {
        super(body, createdAt, timestamp, author, false, MessageType.ACCEPTED_RESOLUTION);
    }

    public AcceptedResolutionMessage(AcceptedResolutionMessage that) {
        super(that);
    }

    @Override
    public Object copy() {
        return new AcceptedResolutionMessage(this);
    }

    @Override
    public Message copyItem() {
        return new AcceptedResolutionMessage(this);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
