package app.conversation;

public abstract class AbstractFormMessage extends FileMessage2 {
    public String label;
    public String text;

    /**
     * Note that super receives requestId before appMessageId, the reverse of this constructor's
     * parameter order. text starts as null.
     */
    public AbstractFormMessage(String body, String refersId, long createdAt, AuthorInfo authorInfo, String body2, String refersId2, String label, String appMessageId, int requestId, boolean isRedacted, boolean fileMessage, MessageType refersTo) {
        super(body, refersId, createdAt, authorInfo, requestId, appMessageId, body2, refersId2, isRedacted, fileMessage, refersTo);
        this.label = label;
    }

    @Override
    public void copyFrom(Message other) {
        super.copyFrom(other);
        // copyFrom takes only label and leaves text unchanged. The copy constructor copies both.
        if (other instanceof AbstractFormMessage) {
            this.label = ((AbstractFormMessage) other).label;
        }
    }

    public AbstractFormMessage(AbstractFormMessage other) {
        super(other);
        this.label = other.label;
        this.text = other.text;
    }
}
