/*
 * A request for a screenshot with three flags: requested, which sendRequest saves; awaitingAction,
 * which changes only locally and through setAwaitingAction; and a nullable screenshotSent.
 */
package app.conversation;

import app.core.AccountContext;
import app.core.SupportComponents;

public class ScreenshotRequest extends Message {
    public boolean requested;
	public boolean awaitingAction;
	/**
	 * Starts as null; only the copy constructor carries it over.
	 */
	public Boolean screenshotSent;

	public ScreenshotRequest(String id, String conversationId, String body,
							 long created, AuthorInfo author,
							 boolean requested) {
		super(conversationId, body, created, author, true,
				MessageType.REQUESTED_SCREENSHOT);
		this.id = id;
        this.requested = requested;
        // Every new request starts awaiting action, and updateFrom does not change this flag.
        this.awaitingAction = true;
	}

	@Override
	public Object copy() {
		return new ScreenshotRequest(this);
	}

	@Override
	public Message copyItem() {
		return new ScreenshotRequest(this);
	}

	@Override
	public void updateFrom(Message that) {
		super.updateFrom(that);

		if (that instanceof ScreenshotRequest) {
			this.requested = ((ScreenshotRequest)that).requested;
		}
	}

	public void setAwaitingAction(boolean awaitingAction) {
		this.awaitingAction = awaitingAction;
		this.setChanged();
		this.notifyObservers();
	}

	public void sendRequest(AccountContext ctx, boolean requested) {
        this.requested = requested;
        ((SupportComponents)ctx).getConversationHandler().save(this);
        this.setChanged();
		this.notifyObservers();
	}

	public ScreenshotRequest(ScreenshotRequest that) {
		super(that);
        this.requested = that.requested;
		this.awaitingAction = that.awaitingAction;
		this.screenshotSent = that.screenshotSent;
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
