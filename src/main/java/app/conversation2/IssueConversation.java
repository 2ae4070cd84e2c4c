/*
 * Holds one support issue's state: its messages, resolution status, sync state, read and seen
 * times, draft, CSAT rating, and reopen requests by key. It observes its messages, so a changed
 * message is written back into the list; the list's controller then refreshes, and a visible
 * message also gets a UI update task. setItems replaces the list and may turn RESOLUTION_REQUESTED
 * into accepted or rejected from the latest meaningful message. The copy constructor deep-copies
 * messages and reopen requests, but tags and appearance are shared by reference.
 */
package app.conversation2;

import app.runtime.ResultKt;

import app.chat.ChatTimeline;
import app.chat.ConversationController;
import app.chat.InboxListener;
import app.chat.MessageUpdateTask;

import app.conversation.AcceptedResolutionMessage;
import app.conversation.Message;
import app.conversation.RejectedResolutionMessage;
import app.conversation.ReopenRequest;
import app.conversation.SystemMessage;

import app.conversation.task.ChatScreen;
import app.conversation.task.ConversationAppearance;

import app.common.Copyable;
import app.common.MessageList;

import issues.IssueUtils;

import app.status.ConversationStatus;

import sync.SyncStatus;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class IssueConversation implements Observer, ChatScreen, Copyable {

	public boolean hasPendingMessage;
	public String platformId;
	public long createdAt;
	public ConversationAppearance appearance;
	public final Map<String, ReopenRequest> attributes;
	public Long readTimestamp;
	public String uid;
	public String email;
	public String authorId;
	public long firstSeenAt;
	public long lastSeenAt;
	public String draft;
	public boolean isSynced;
	public boolean isPublished;
	public boolean isDeleted;
	public String publishId;
	public ConversationStatus resolutionStatus;
	public Long startSeq;
	public Long endSeq;
	public String type;
	public MessageList<Message> items;
	public String issueId;
	public List<String> tags;
	public String title;
	public String description;
	public String conversationId;
	public String language;
	public String appVersion;
	public boolean isArchived;
	public boolean isResolved;
	public SyncStatus state;
	public int unreadCount;
	public String lastMessageId;
	public boolean isSent;
	public boolean isLoading;
	public boolean isFailed;
	public boolean isLocked;
	/** The user's rating (0..5) and feedback, kept until sent. */
	public int csatRating;
	public String csatFeedback;

	public IssueConversation(String publishId, ConversationStatus resolutionStatus, String platformId, long createdAt, String conversationId, String language, String appVersion, String type, String issueId) {
		// A new conversation starts with an empty message list, an empty reopen map and sync state
		// NONE; other flags keep their Java defaults.
		this.items = new MessageList();
		this.state = SyncStatus.NONE;
		this.publishId = publishId;
		this.resolutionStatus = resolutionStatus;
		this.platformId = platformId;
		this.createdAt = createdAt;
		this.conversationId = conversationId;
		this.language = language;
		this.appVersion = appVersion;
		this.attributes = new HashMap();
		this.type = type;
		this.issueId = issueId;
	}

	public boolean isPreissue() {
		// The literal is the receiver, so a null type gives false rather than throwing.
		return "preissue".equals(this.type);
	}

	public boolean isAvailable() {
		return IssueUtils.isActiveStatus(this.resolutionStatus);
	}

	/**
	 * Only messages in the list at call time are observed. After setItems replaces the list, or on
	 * a copy, this must run again or update() never fires.
	 */
	public void observeItems() {
		Iterator it = this.items.iterator();
		while (it.hasNext()) {
			((Message) it.next()).addObserver(this);
		}
	}

	public 
	void setReadTimestamp(long timestamp) {
		// The same Long is handed to every message, so each message's read mark matches the
		// conversation's.
		this.readTimestamp = Long.valueOf(timestamp);
		Iterator it = this.items.iterator();
		while (it.hasNext()) {
			((Message) it.next()).readTimestamp = this.readTimestamp;
		}
	}

	public void setItems(List<Message> list) {
		this.items = new MessageList(list);
		// Only a RESOLUTION_REQUESTED conversation with at least one message is re-evaluated; any
		// other status keeps whatever it was.
		if (this.resolutionStatus != ConversationStatus.RESOLUTION_REQUESTED || this.items.size() <= 0) {
			return;
		}
		// Find the last message that is neither a system message nor a reopen request
		Message message = null;
		// Scans backwards past system messages and reopen requests. For [text, accepted, system],
		// index 2 is skipped and index 1 stops the loop, so the status becomes
		// RESOLUTION_ACCEPTED. If every message is skippable, the loop ends on index 0 and the
		// status stays requested.
		for (int size = this.items.size() - 1; size >= 0; size--) {
			message = (Message) this.items.get(size);
			if (!(message instanceof SystemMessage) && !(message instanceof ReopenRequest)) {
				break;
			}
		}
		// Any other message type found last leaves the status at RESOLUTION_REQUESTED.
		if (message instanceof AcceptedResolutionMessage) {
			this.resolutionStatus = ConversationStatus.RESOLUTION_ACCEPTED;
		} else if (message instanceof RejectedResolutionMessage) {
			this.resolutionStatus = ConversationStatus.RESOLUTION_REJECTED;
		}
	}

	public IssueConversation(IssueConversation conversation) {
		this.items = new MessageList();
		this.state = SyncStatus.NONE;
		this.readTimestamp = conversation.readTimestamp;
		this.uid = conversation.uid;
		this.email = conversation.email;
		this.authorId = conversation.authorId;
		this.publishId = conversation.publishId;
		this.resolutionStatus = conversation.resolutionStatus;
		this.type = conversation.type;
		this.issueId = conversation.issueId;
		this.tags = conversation.tags;
		this.title = conversation.title;
		this.description = conversation.description;
		this.conversationId = conversation.conversationId;
		this.language = conversation.language;
		this.appVersion = conversation.appVersion;
		this.isArchived = conversation.isArchived;
		this.isResolved = conversation.isResolved;
		this.state = conversation.state;
		this.unreadCount = conversation.unreadCount;
		this.lastMessageId = conversation.lastMessageId;
		this.hasPendingMessage = conversation.hasPendingMessage;
		this.firstSeenAt = conversation.firstSeenAt;
		this.lastSeenAt = conversation.lastSeenAt;
		this.draft = conversation.draft;
		this.isSynced = conversation.isSynced;
		this.isPublished = conversation.isPublished;
		this.isLocked = conversation.isLocked;
		this.platformId = conversation.platformId;
		this.createdAt = conversation.createdAt;
		this.isSent = conversation.isSent;
		this.appearance = conversation.appearance;
		this.isDeleted = conversation.isDeleted;
		// A null source map stays null. Otherwise each ReopenRequest is copied through Copyable,
		// so every value must implement it or the cast throws.
		this.attributes = conversation.attributes == null ? null : new HashMap();
		if (this.attributes != null) {
			for (Map.Entry<String, ReopenRequest> entry : conversation.attributes.entrySet()) {
				this.attributes.put(entry.getKey(), (ReopenRequest) ((Copyable) entry.getValue()).copy());
			}
		}
		this.startSeq = conversation.startSeq;
		this.endSeq = conversation.endSeq;
		// Messages are copied one by one into a fresh list. The copies are not observed until
		// observeItems is called on the new conversation.
		this.items = conversation.items == null ? null : new MessageList();
		if (this.items != null) {
			for (Message item : conversation.items) {
				this.items.add((Message) ((Copyable) item).copy());
			}
		}
		this.isLoading = conversation.isLoading;
		this.isFailed = conversation.isFailed;
		this.csatRating = conversation.csatRating;
		this.csatFeedback = conversation.csatFeedback;
	}

	@Override
	public IssueConversation copy() {
		return new IssueConversation(this);
	}

	@Override
	public void update(Observable observable, Object obj) {
		if (observable instanceof Message) {
			Message message = (Message) observable;
			// The message is written back at its own index. Only when set returns a previous entry
			// does the change go on to the controller.
			if (this.items.set(this.items.indexOf(message), message) != null) {
				// The list's listener must be a ConversationController, because it is cast to one
				// without a check.
				InboxListener inboxListener = this.items.listener;
				if (inboxListener != null) {
					ConversationController controller = (ConversationController) inboxListener;
					ResultKt.log("Helpshift_ConvsatnlVM", "update called : " + message, null, null);
					// The conversation is refreshed for every change, but only visible messages
					// also get a per-message update task on the timeline's dispatcher.
					controller.refreshConversation();
					ChatTimeline timeline = controller.timeline;
					if (timeline != null && message != null && message.isVisible()) {
						timeline.dispatcher.dispatch(new MessageUpdateTask(timeline, message));
					}
				}
			}
		}
	}
}
