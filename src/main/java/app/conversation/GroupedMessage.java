package app.conversation;

/**
 * Stands for messages the server redacted. The chat timeline collapses a run of them into its
 * last one, whose groupSize is the run's length.
 */
public class GroupedMessage extends SystemMessage {
    public int groupSize = 1;

    public GroupedMessage(String conversationId, String title, long timestamp, MessageType messageType) {
        super(conversationId, title, timestamp, messageType);
    }

    public GroupedMessage(GroupedMessage that) {
        super(that);
        this.groupSize = that.groupSize;
    }

    @Override
    public Object copy() {
        return new GroupedMessage(this);
    }

    @Override
    public Message copyItem() {
        return new GroupedMessage(this);
    }
}
