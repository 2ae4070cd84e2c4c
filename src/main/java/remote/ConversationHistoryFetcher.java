package remote;

import app.config.ObservableRecord;
import app.conversation.Message;
import app.conversation2.IssueConversation;
import app.core.MessageParser;
import app.core.SupportComponents;
import app.environment.ChatEnvironment;
import app.error.AppException;
import app.error.CommonError;
import app.request.RequestPart;
import app.status.ConversationStatus;
import network.FragmentTransactions;
import result.DataResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Fetches the user's conversation history from the helpdesk server for SyncManager: the
 * conversations created before a given time (the first local message's created_at), with their
 * messages, and whether the server holds older ones still. A GET of the history route with the
 * user's request fields; a non-2xx answer fails with its status's error type (app.network's GET).
 */
public class ConversationHistoryFetcher {
    static final String ROUTE = "/conversations/history/";

    public final SupportComponents components;
    public final ChatEnvironment environment;
    public final ObservableRecord user;

    public ConversationHistoryFetcher(SupportComponents components, ChatEnvironment environment, ObservableRecord user) {
        this.components = components;
        this.environment = environment;
        this.user = user;
    }

    /** The conversations created before createdAt, and whether older ones remain on the server. */
    public DataResult fetch(String createdAt) {
        Map<String, String> params = FragmentTransactions.getUserRequestData(user);
        params.put("created_at", createdAt);
        RequestPart response = new app.network.AnalyticsRequest(ROUTE, environment, components)
                .makeRequest(new requests.AnalyticsRequest(params));
        try {
            JSONObject json = new JSONObject(response.label == null || response.label.isEmpty() ? "{}" : response.label);
            List<IssueConversation> conversations = new ArrayList<>();
            JSONArray issues = json.optJSONArray("issues");
            for (int i = 0; issues != null && i < issues.length(); i++) {
                conversations.add(parseConversation(issues.getJSONObject(i)));
            }
            return new DataResult(json.optBoolean("has_older_messages", false), conversations);
        } catch (JSONException e) {
            throw AppException.wrapWithTypeAndMessage(e, CommonError.GENERIC, "Parsing exception while reading the conversation history");
        }
    }

    /**
     * A conversation as the server sends it: id (the pre-issue's id for a pre-issue, kept in email
     * as the senders use it), type, publish_id, state, created_at, title and messages.
     */
    static IssueConversation parseConversation(JSONObject json) throws JSONException {
        String type = json.optString("type", "issue");
        String id = json.optString("id", null);
        IssueConversation conversation = new IssueConversation(json.optString("publish_id", null),
                statusOf(json.optString("state", null)), null, timeOf(json.optString("created_at", null)),
                null, null, null, type, json.optString("issue_id", id));
        if ("preissue".equals(type)) {
            conversation.email = id;
            conversation.uid = json.optString("issue_id", null);
        } else {
            conversation.uid = id;
        }
        conversation.title = json.optString("title", null);
        JSONArray messages = json.optJSONArray("messages");
        MessageParser parser = new MessageParser();
        for (int i = 0; messages != null && i < messages.length(); i++) {
            Message message = parser.parse(messages.getJSONObject(i));
            conversation.items.add(message);
        }
        return conversation;
    }

    /** The state's name (new, resolution_requested, ...) as a status; UNKNOWN for any other. */
    static ConversationStatus statusOf(String state) {
        if (state == null) {
            return ConversationStatus.UNKNOWN;
        }
        try {
            return ConversationStatus.valueOf(state.toUpperCase(Locale.US));
        } catch (IllegalArgumentException e) {
            return ConversationStatus.UNKNOWN;
        }
    }

    /** created_at as milliseconds: a number, or ISO-8601 with a zone; 0 without one. */
    static long timeOf(String createdAt) {
        if (createdAt == null || createdAt.isEmpty()) {
            return 0L;
        }
        try {
            return Long.parseLong(createdAt);
        } catch (NumberFormatException e) {
            try {
                return java.time.OffsetDateTime.parse(createdAt).toInstant().toEpochMilli();
            } catch (java.time.format.DateTimeParseException ignored) {
                return 0L;
            }
        }
    }
}
