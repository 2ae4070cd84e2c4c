/*
 * A user text message of type USER_SMART_INTENT, with an empty body, that carries option strings.
 * copy, copyItem and copyTyped all use the copy constructor, which puts the options in a new
 * ArrayList, so a copy's list can change without touching the source. Options must be non-null
 * there.
 */
package app.conversation;

import java.util.ArrayList;
import java.util.List;

public class OptionListMessage extends UserTextMessage {

    public List<String> options;

    public OptionListMessage(List<String> options, String refersId, long createdAt, AuthorInfo authorInfo) {
        super("", refersId, createdAt, authorInfo, MessageType.USER_SMART_INTENT);
        this.options = options;
    }

    public OptionListMessage(OptionListMessage other) {
        super(other);
        this.options = new ArrayList<>(other.options);
    }

    @Override
    public Object copy() {
        return new OptionListMessage(this);
    }

    @Override
    public Message copyItem() {
        return new OptionListMessage(this);
    }

    @Override
    public void copyFrom(Message other) {
        super.copyFrom(other);
        if (other instanceof OptionListMessage) {
            // copyFrom shares the other message's list rather than copying it, and other message
            // types leave options as they are.
            this.options = ((OptionListMessage) other).options;
        }
    }

    @Override
    public UserTextMessage copyTyped() {
        return new OptionListMessage(this);
    }
}
