package app.core;

import app.conversation.AcceptedAppReviewMessage;
import app.conversation.AuthorInfo;
import app.conversation.Message;
import app.conversation.ScreenshotMessage;
import app.conversation.SendState;
import app.conversation.TextMessage;
import app.conversation.UserTextMessage;
import app.error.AppException;
import app.error.CommonError;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Reads the message the helpdesk server answers a send with: id, body, created_at, type (the
 * same codes the senders post: txt, sc, ar), author {id, name}, client_id, and in meta the
 * refers id and the attachment (url, file_name, size). A message comes back as the class that
 * sent it; a text whose origin is admin is the agent's.
 */
public class MessageParser {
    private static final String[] TIME_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX"};

    /** The message in the answer's body; a body that is not JSON fails with GENERIC. */
    @SuppressWarnings("unchecked")
    public <T extends Message> T parse(String json) {
        try {
            return (T) parse(new JSONObject(json));
        } catch (JSONException e) {
            throw AppException.wrapWithTypeAndMessage(e, CommonError.GENERIC, "Parsing exception while reading a sent message");
        }
    }

    public UserTextMessage parseTextMessage(String json) {
        return parse(json);
    }

    @SuppressWarnings("unchecked")
    public <T extends Message> T parse(JSONObject json) throws JSONException {
        String body = json.optString("body", "");
        String createdAt = json.optString("created_at", null);
        long timestamp = timeOf(createdAt);
        JSONObject authorJson = json.optJSONObject("author");
        AuthorInfo author = new AuthorInfo(
                authorJson == null ? null : authorJson.optString("name", null),
                authorJson == null ? null : authorJson.optString("id", null),
                AuthorInfo.AuthorType.LOCAL_USER);
        JSONObject meta = json.optJSONObject("meta");
        String refers = meta == null ? null : meta.optString("refers", null);
        String clientId = json.optString("client_id", null);
        Message message;
        switch (json.optString("type", "txt")) {
            case "sc": {
                JSONObject file = meta == null ? null : meta.optJSONObject("attachment");
                ScreenshotMessage screenshot = new ScreenshotMessage(body, createdAt, timestamp, author,
                        file == null ? null : file.optString("url", null), null,
                        file == null ? null : file.optString("file_name", null), clientId,
                        file == null ? 0 : file.optInt("size", 0), true);
                screenshot.referredMessageId = refers;
                message = screenshot;
                break;
            }
            case "ar":
                message = new AcceptedAppReviewMessage(body, createdAt, timestamp, author, refers, 1);
                break;
            default:
                if ("admin".equals(json.optString("origin"))) {
                    // The helpdesk's own text (an agent's reply) is the agent's message; TextMessage
                    // hands its second and third arguments on as the body and created_at.
                    message = new TextMessage(null, body, createdAt, timestamp,
                            new AuthorInfo(author.name, author.authorId, AuthorInfo.AuthorType.AGENT));
                    break;
                }
                message = new UserTextMessage(body, createdAt, timestamp, author);
                // The server holds it, so it counts as sent (the chat shows a text by its send state).
                ((UserTextMessage) message).sendState = SendState.SENT;
                break;
        }
        message.id = json.optString("id", null);
        message.clientId = clientId;
        return (T) message;
    }

    /** created_at in milliseconds: ISO-8601 with a zone, or a number of milliseconds; 0 without one. */
    static long timeOf(String createdAt) {
        if (createdAt == null || createdAt.isEmpty()) {
            return 0L;
        }
        for (String format : TIME_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(createdAt).getTime();
            } catch (ParseException ignored) {
                // The next format may fit.
            }
        }
        try {
            return Long.parseLong(createdAt);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
