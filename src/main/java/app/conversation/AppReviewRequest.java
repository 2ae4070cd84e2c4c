/*
 * Holds a review request shown in a conversation and the two ways it can be answered. accept marks
 * the request itself as accepted and saves it. acceptReview leaves the request unsaved; it
 * creates, saves and reports a separate AcceptedAppReviewMessage instead. Both paths clear
 * actionable and notify observers before anything is saved, so views update first.
 */
package app.conversation;

import app.analytics.AnalyticsEventType;
import app.environment.ChatEnvironment;
import androidx.core.util.Pair;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.format.ConversationMapper;
import java.util.HashMap;

public class AppReviewRequest extends Message {
	public boolean accepted;
	public boolean actionable;

	public AppReviewRequest(String id, String conversationId, String body,
							long created, AuthorInfo author,
							boolean accepted) {
		super(conversationId, body, created, author, true,
				MessageType.REQUESTED_APP_REVIEW);
		this.id = id;
		this.accepted = accepted;
		// Starts actionable even when accepted is already true; only accept, acceptReview or
		// setActionable turn it off.
		this.actionable = true;
	}

	@Override
	public Object copy() {
		return new AppReviewRequest(this);
	}

	@Override
	public Message copyItem() {
		return new AppReviewRequest(this);
	}

	@Override
	public void updateFrom(Message that) {
		super.updateFrom(that);

		// Only accepted is taken from the other message; actionable keeps its local value.
		if (that instanceof AppReviewRequest) {
			this.accepted = ((AppReviewRequest) that).accepted;
		}
	}

	public void accept(AccountContext ctx) {
		actionable = false;
		accepted = true;

		this.setChanged();
		this.notifyObservers();

		((SupportComponents)ctx).getConversationHandler().save(this);
	}

	/**
	 * Returns null with no side effect when the request is already accepted. Otherwise it does not
	 * set accepted itself: it hides the action, builds a system-authored message that is passed
	 * this request's id, saves that new message and logs REVIEWED_APP to both the analytics
	 * manager and the session.
	 */
	public AcceptedAppReviewMessage acceptReview(ChatEnvironment environment,
												 AccountContext ctx) {
		if (this.accepted) {
			return null;
		}
		actionable = false;

		this.setChanged();
		this.notifyObservers();

		// The new message takes its created-at text and timestamp from the mapper.
		Pair<String, Long> update = ConversationMapper.generateLocalMetadata(ctx);
		// The first element of the pair becomes the new message's id and the second its created
		// timestamp.
		String id = (String) update.first;
		long created = (Long) update.second;
		AuthorInfo authorInfo = new AuthorInfo("mobile", "",
				AuthorInfo.AuthorType.SYSTEM);

		AcceptedAppReviewMessage m = new AcceptedAppReviewMessage(
				"Accepted review request", id, created, authorInfo, this.id, 1);
		m.conversationId = this.conversationId;
		m.environment = environment;
		m.accountContext = ctx;

		((SupportComponents)ctx).getConversationHandler().save(m);
		HashMap<String, Object> params = new HashMap<>();
		params.put("type", "conversation");
		environment.analyticsManager.addEventInternal(AnalyticsEventType.REVIEWED_APP, params);
		environment.session.trackEvent(AnalyticsEventType.REVIEWED_APP,
                null, null);
		return m;
	}

	public void setActionable(boolean actionable) {
		this.actionable = actionable;
		this.setChanged();
		this.notifyObservers();
	}

	public AppReviewRequest(AppReviewRequest that) {
		super(that);
		this.accepted = that.accepted;
		this.actionable = that.actionable;
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
