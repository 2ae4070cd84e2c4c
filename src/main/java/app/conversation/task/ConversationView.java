package app.conversation.task;

/**
 * What shows a conversation's inbox: the ConversationPresenter and the conversation fragment; an
 * auth failure reaches the fragment's presenter through it (ConversationListener casts it back).
 */
public interface ConversationView {
}
