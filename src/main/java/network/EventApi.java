package network;

import app.request.RequestPart;

import requests.AnalyticsRequest;

/**
 * The outermost link that the helpdesk's senders (analytics events, read receipts, messages)
 * call: it hands the call on; send is for callers that need no answer.
 */
public class EventApi implements EventSender {
    public final EventSender network;
    /** Which variant the caller built; 1 (every caller) hands the call on unchanged. */
    public final int kind;

    public EventApi(EventSender network, int kind) {
        this.network = network;
        this.kind = kind;
    }

    @Override
    public RequestPart makeRequest(AnalyticsRequest request) {
        return network.makeRequest(request);
    }

    public void send(AnalyticsRequest request) {
        makeRequest(request);
    }
}
