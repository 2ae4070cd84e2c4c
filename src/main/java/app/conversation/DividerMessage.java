/*
 * System divider entry with an immutable unread flag; there is no update method, so only
 * construction and the copy constructor set the flag.
 */
package app.conversation;

public class DividerMessage extends SystemMessage {
	public final boolean isUnread;

	public DividerMessage(String title, long createdAt, boolean isUnread) {
		super("", title, createdAt, MessageType.SYSTEM_DIVIDER);
		this.isUnread = isUnread;
	}

	@Override
	public Object copy() {
		return new DividerMessage(this);
	}

	@Override
	public Message copyItem() {
		return new DividerMessage(this);
	}

	public DividerMessage(DividerMessage that) {
		super(that);
        this.isUnread = that.isUnread;
	}
}
