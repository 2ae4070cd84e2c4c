/*
 * Memberless type for a conversation host; ConversationActionHandler casts its host to
 * SearchFragment.
 */
package app.chat2;

public interface ChatHost {
}
