package app.conversation;

import app.common.Copyable;
import app.core.AccountContext;
import app.environment.ChatEnvironment;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Observable;

/**
 * One message of a conversation. Observers are told when it changes (sent, downloaded, updated
 * from the server).
 */
public abstract class Message extends Observable implements Copyable {
    /** What happened to a message besides a change of its values: its author's avatar arriving. */
    public enum Event { AVATAR_IMAGE_DOWNLOADED, AVATAR_IMAGE_DOWNLOAD_FAILED }

    /** Id the server gave the message; null until it is sent. */
    public String id;
    /** Row id in the local store. */
    public Long localId;
    /** The id the app gave the message before the server did; the server echoes it back. */
    public String clientId;
    /** Local id of the conversation the message belongs to. */
    public Long conversationId;
    public String body;
    public String createdAt;
    public long timestamp;
    public AuthorInfo author;
    public final boolean fromAdmin;
    public final boolean fromUser;
    public final MessageType messageType;
    public Long readTimestamp;
    public BubbleState bubbleState = new BubbleState(false, false);
    /** Kept in the conversation but not shown in the chat. */
    public boolean hidden;
    /** The server removed its content; the chat shows a redacted row instead. */
    public boolean isRedacted;
    public ChatEnvironment environment;
    public AccountContext accountContext;

    public Message(String body, String createdAt, long timestamp, AuthorInfo author,
                   boolean fromAdmin, MessageType messageType) {
        this.body = body;
        this.createdAt = createdAt;
        this.timestamp = timestamp;
        this.author = author;
        this.fromAdmin = fromAdmin;
        this.fromUser = author != null && author.authorType == AuthorInfo.AuthorType.LOCAL_USER;
        this.messageType = messageType;
    }

    public Message(String body, String createdAt, long timestamp, AuthorInfo author,
                   MessageType messageType) {
        this(body, createdAt, timestamp, author, false, messageType);
    }

    public Message(Message that) {
        this.id = that.id;
        this.localId = that.localId;
        this.clientId = that.clientId;
        this.conversationId = that.conversationId;
        this.body = that.body;
        this.createdAt = that.createdAt;
        this.timestamp = that.timestamp;
        this.author = that.author;
        this.fromAdmin = that.fromAdmin;
        this.fromUser = that.fromUser;
        this.messageType = that.messageType;
        this.readTimestamp = that.readTimestamp;
        this.hidden = that.hidden;
        this.isRedacted = that.isRedacted;
        this.bubbleState = new BubbleState(that.bubbleState.visible, that.bubbleState.rounded);
        this.environment = that.environment;
        this.accountContext = that.accountContext;
    }

    public abstract Message copyItem();

    /** The time shown under the message's bubble, in the environment's locale (the device's without one). */
    public String getDate() {
        Locale locale = environment != null ? environment.localeSource.getLocale() : Locale.getDefault();
        return DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(new Date(timestamp));
    }

    /** The line under the bubble: the agent's name and the time for agents' messages, else the time. */
    public String getText() {
        String name = getSenderName();
        return fromAdmin && !name.isEmpty() ? name + ", " + getDate() : getDate();
    }

    /** The author's name; empty when it has none. */
    public String getSenderName() {
        return author != null && author.name != null ? author.name.trim() : "";
    }

    /** When a user's message was sent, as its date line says it. */
    public String getSentTime() {
        return getDate();
    }

    public boolean isUserMessage() {
        return fromUser;
    }

    /** Whether the chat shows this message. */
    public abstract boolean isVisible();

    /**
     * Whether the row's bubble takes the list's whole width: an agent's row without an avatar to
     * show (the avatar's column is free). The attachment and image binders widen it then.
     */
    public boolean isFullWidth() {
        return fromAdmin && (author == null || author.localAvatarPath == null);
    }

    /** Whether a card row is widened (ActionCardAdapter): as isFullWidth. */
    public boolean needsPadding() {
        return isFullWidth();
    }

    public void attach(ChatEnvironment environment, AccountContext accountContext) {
        this.environment = environment;
        this.accountContext = accountContext;
    }

    /** attach, by the name the inbox presenter calls it. */
    public void setDependencies(ChatEnvironment environment, AccountContext accountContext) {
        attach(environment, accountContext);
    }

    /** Takes the server's values of a message that stands for this one. */
    public void updateFrom(Message that) {
        this.id = that.id;
        this.body = that.body;
        this.createdAt = that.createdAt;
        this.timestamp = that.timestamp;
        this.author = that.author;
        this.hidden = that.hidden;
        this.isRedacted = that.isRedacted;
    }

    /** Takes another copy's values, keeping this message's local ids. */
    public void copyFrom(Message that) {
        updateFrom(that);
    }

    public void notifyUpdated() {
        setChanged();
        notifyObservers();
    }

    /** Tells observers of the event (the event is the notification's argument). */
    /**
     * Where the author's avatar comes from when the helpdesk has none to download: the install's
     * fallback image for bots or for agents (botFallbackImageLocalPath, agentFallbackImageLocalPath).
     * Null for the user's own messages, or while the message is not attached to an environment.
     */
    public String resolveLocalAvatarPath() {
        if (environment == null || author == null || author.authorType == AuthorInfo.AuthorType.LOCAL_USER) {
            return null;
        }
        String key = author.authorType == AuthorInfo.AuthorType.BOT ? "botFallbackImageLocalPath" : "agentFallbackImageLocalPath";
        return environment.configStore.getString(key);
    }

    public void notifyEvent(Event event) {
        setChanged();
        notifyObservers(event);
    }
}
