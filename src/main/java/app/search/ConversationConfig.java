package app.search;

/**
 * The chat screen's settings as the support screen hands them to the chat's reply box and action
 * handler; they keep it, and nothing reads its members yet.
 */
public class ConversationConfig {
}
