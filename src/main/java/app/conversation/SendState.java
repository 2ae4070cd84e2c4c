package app.conversation;

/** Enum to indicate message send state. */
public enum SendState {

  /**
   * send() proceeds only from UNSENT_RETRYABLE or a null state; the other three states make it
   * return early.
   */
  UNSENT_RETRYABLE,

  UNSENT_NOT_RETRYABLE,

  SENDING,

  SENT,
}
