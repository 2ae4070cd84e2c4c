package app.error;

/** Failures of the helpdesk's network calls; those that stand for an HTTP status carry it. */
public enum ConversationErrorType implements ErrorType {
    NO_CONNECTION(0),
    UNKNOWN_HOST(0),
    SSL_HANDSHAKE(0),
    SSL_PEER_UNVERIFIED(0),
    NON_RETRIABLE(0),
    UNHANDLED_STATUS_CODE(0),
    SCREENSHOT_UPLOAD_ERROR(0),
    CONTENT_UNCHANGED(304),
    AUTH_TOKEN_NOT_PROVIDED(401),
    INVALID_AUTH_TOKEN(401),
    CONTENT_NOT_FOUND(404),
    CONVERSATION_ARCHIVED(410),
    CONVERSATION_REOPEN_EXPIRED(410),
    USER_PRE_CONDITION_FAILED(412);

    public final int serverStatusCode;

    ConversationErrorType(int serverStatusCode) {
        this.serverStatusCode = serverStatusCode;
    }
}
