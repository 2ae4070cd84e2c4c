package network;

import app.request.RequestPart;

import requests.AnalyticsRequest;

/**
 * One link of a helpdesk server call: network.HttpRequest makes the call, and the wrappers
 * (ApiClientWrapper, EventApi) hand it on and check what comes back.
 */
public interface EventSender {
    /**
     * The answer: position is the status code, label the body and params the headers. Failures
     * throw app.error.AppException.
     */
    RequestPart makeRequest(AnalyticsRequest request);
}
