package app.search;

/**
 * The support screen as it hands itself to the chat's reply box and action handler (they keep
 * it): it hears which attachment sources the reply box offers. SupportChatHostFragment is the one.
 */
public interface ConversationConfig extends AttachmentListener {
}
