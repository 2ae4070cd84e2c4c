package app.conversation;

import app.config.ObservableRecord;
import app.conversation.task.ChatScreen;
import app.conversation2.IssueConversation;
import app.request.RequestPart;

import java.util.Map;

import network.ApiClientWrapper;
import network.EventApi;
import network.HttpRequest;
import requests.AnalyticsRequest;

/**
 * The base of the messages that the user's side sends to the helpdesk by themselves (the accepted
 * app review): the route of the conversation's messages and the call that posts to it.
 */
public abstract class EndRepeatType extends Message implements ConversationSender {
    /** Which kind of message the subclass is, as it was built (the accepted review passes its own). */
    public final int kind;

    public EndRepeatType(String body, String createdAt, long timestamp, AuthorInfo author, boolean fromAdmin,
                         MessageType messageType, int kind) {
        super(body, createdAt, timestamp, author, fromAdmin, messageType);
        this.kind = kind;
    }

    public EndRepeatType(EndRepeatType that) {
        super(that);
        this.kind = that.kind;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    /** Posts the message to the server; failures throw app.error.AppException. */
    public abstract void send(ObservableRecord user, ChatScreen chatScreen);

    /** The messages route of the issue the screen shows (an IssueConversation with its uid). */
    public String getRoute(ChatScreen chatScreen) {
        return "/issues/" + ((IssueConversation) chatScreen).uid + "/messages/";
    }

    /** Posts the fields to route through the status check; the answer is the server's 2xx reply. */
    public RequestPart makeRequest(String route, Map<String, String> params) {
        return new EventApi(new ApiClientWrapper(new HttpRequest(route, environment, accountContext), 0), 1)
                .makeRequest(new AnalyticsRequest(params));
    }
}
