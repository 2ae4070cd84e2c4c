package app.chat;

/**
 * What a ChatTimeline reports its message changes to; the ConversationController is the one, and
 * the timeline casts its listener back to it.
 */
public interface ChatViewListener {
}
