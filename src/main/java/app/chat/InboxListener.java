package app.chat;

/**
 * What a ConversationPresenter reports inbox changes to; the ConversationController is the one,
 * and the presenter casts its listener back to it.
 */
public interface InboxListener {
}
