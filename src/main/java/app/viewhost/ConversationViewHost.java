package app.viewhost;

/** A screen the user-setup presenter reports to (ChatView, the setup screen). */
public interface ConversationViewHost {
}
