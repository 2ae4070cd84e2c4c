package network;

import app.error.AppException;
import app.error.ConversationErrorType;
import app.request.RequestPart;

import requests.AnalyticsRequest;

/**
 * Hands the call on and judges its status: a 2xx answer is returned, any other throws an
 * AppException whose type tells the callers whether to keep the request for a retry
 * (NON_RETRIABLE means the server refused it for good).
 */
public class ApiClientWrapper implements EventSender {
    public final EventSender network;
    /** Which check the wrapper makes; 0 (every caller) is the status check above. */
    public final int kind;

    public ApiClientWrapper(EventSender network, int kind) {
        this.network = network;
        this.kind = kind;
    }

    @Override
    public RequestPart makeRequest(AnalyticsRequest request) {
        RequestPart response = network.makeRequest(request);
        int status = response.position;
        if (status >= 200 && status < 300) {
            return response;
        }
        throw new AppException(null, errorFor(status), "Helpdesk server answered " + status);
    }

    public static ConversationErrorType errorFor(int status) {
        switch (status) {
            case 304:
                return ConversationErrorType.CONTENT_UNCHANGED;
            case 401:
                return ConversationErrorType.INVALID_AUTH_TOKEN;
            case 404:
                return ConversationErrorType.CONTENT_NOT_FOUND;
            case 410:
                return ConversationErrorType.CONVERSATION_ARCHIVED;
            case 412:
                return ConversationErrorType.USER_PRE_CONDITION_FAILED;
            default:
                // Other client errors will fail the same way again; server errors may pass later.
                return status >= 400 && status < 500 && status != 408 && status != 429
                        ? ConversationErrorType.NON_RETRIABLE : ConversationErrorType.UNHANDLED_STATUS_CODE;
        }
    }
}
