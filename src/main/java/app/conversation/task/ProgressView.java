package app.conversation.task;

/**
 * The chat's reply box as the conversation controller holds it (its progressView); ChatLayoutHolder
 * is the one, and callers cast to it for the box's views and messages.
 */
public interface ProgressView {
}
