/*
 * Lists the footer states a conversation screen can show, including NONE.
 */
package app.conversation;

/** Allowed message types. */
public enum ConversationFooterState {

  NONE,

  CONVERSATION_ENDED_MESSAGE,

  START_NEW_CONVERSATION,

  CSAT_RATING,

  ARCHIVAL_MESSAGE,

  AUTHOR_MISMATCH,

  REJECTED_MESSAGE,

  REDACTED_STATE
}
