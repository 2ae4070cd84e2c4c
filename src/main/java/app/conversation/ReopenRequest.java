/*
 * A request to reopen a conversation; it stays hidden until reopened is set.
 */
package app.conversation;

public class ReopenRequest extends Message {
    public boolean reopened;

	public ReopenRequest(String id, String conversationId, String body,
						 long created, AuthorInfo author) {
		super(conversationId, body, created, author, true,
				MessageType.REQUEST_FOR_REOPEN);
		this.id = id;
	}

	@Override
	public Object copy() {
		return new ReopenRequest(this);
	}

	@Override
	public Message copyItem() {
		return new ReopenRequest(this);
	}

	@Override
	public boolean isVisible() {
		return reopened;
	}

	public void setReopened(boolean reopened) {
		// Calls that repeat the current value return early, so observers hear only real changes.
		if (this.reopened == reopened) {
			return;
		}

		this.reopened = reopened;
		this.setChanged();
		this.notifyObservers();
	}

	public ReopenRequest(ReopenRequest that) {
		super(that);
        this.reopened = that.reopened;
	}
}
