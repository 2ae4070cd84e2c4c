package app.chat;

/**
 * The conversation screen a SuggestionPresenter shows its suggestions on; the ConversationController
 * is the one, and the presenter's tasks cast their holder back to it.
 */
public interface ConversationHolder {
}
