package app.http;

/**
 * HTTP status codes the helpdesk's tasks tell apart. e and f are the answers that say an FAQ is
 * no longer there (not found, gone): RemoveSuggestionsTask drops what is kept of it.
 */
public final class ErrorCodes {
    public static final Integer e = 404;
    public static final Integer f = 410;

    private ErrorCodes() {
    }
}
