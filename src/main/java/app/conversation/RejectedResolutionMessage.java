package app.conversation;

/**
 * The user's answer that the agent's resolution did not help. As the newest message of a conversation
 * that waits on that answer it turns the conversation RESOLUTION_REJECTED (IssueConversation.setItems).
 * The chat does not show it: the footer and reply box show the answer.
 */
public class RejectedResolutionMessage extends Message {
    public RejectedResolutionMessage(String body, String createdAt, long timestamp, AuthorInfo author) {
        super(body, createdAt, timestamp, author, false, MessageType.REJECTED_RESOLUTION);
    }

    public RejectedResolutionMessage(RejectedResolutionMessage that) {
        super(that);
    }

    @Override
    public Object copy() {
        return new RejectedResolutionMessage(this);
    }

    @Override
    public Message copyItem() {
        return new RejectedResolutionMessage(this);
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
