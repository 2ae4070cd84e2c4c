package network;

import app.core.AccountContext;
import app.request.RequestPart;

import parsers.DefaultResponseParser;
import requests.AnalyticsRequest;

/**
 * A helpdesk call that is made for one thing once (the FAQ read receipt of one message: its route
 * and the message's id name it). It hands the call on to network and keeps, through the policy,
 * whether the answer settled it; an unsettled one is left for the caller to send again.
 */
public class IdempotentRequest implements EventSender {
    public final EventSender network;
    public final AccountContext platform;
    public final DefaultResponseParser policy;
    public final String route;
    public final String requestKey;
    /** The last answer settled the call (policy.isSettled). */
    public boolean settled;

    public IdempotentRequest(EventSender network, AccountContext platform, DefaultResponseParser policy,
                             String route, String requestKey) {
        this.network = network;
        this.platform = platform;
        this.policy = policy;
        this.route = route;
        this.requestKey = requestKey;
    }

    @Override
    public RequestPart makeRequest(AnalyticsRequest request) {
        RequestPart response = network.makeRequest(request);
        settled = policy.isSettled(response.position);
        return response;
    }
}
