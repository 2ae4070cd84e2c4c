package app.chat;

import app.conversation.Message;
import app.conversation.SendState;
import app.conversation.UserTextMessage;
import app.conversation.task.UserConversationManager;
import app.conversation2.IssueConversation;
import app.error.AppException;
import app.request.RequestPart;
import app.runtime.ResultKt;
import app.support.AppUtils;
import app.task.BaseTask;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import network.ApiClientWrapper;
import network.EventApi;
import network.FragmentTransactions;
import network.HttpRequest;
import org.json.JSONObject;
import requests.AnalyticsRequest;

/**
 * Files a pre-issue for the user's first text (conversational filing): posts the text, and the
 * smart-intent options when the user picked some, to the pre-issues route. The server's id goes
 * into the conversation (a pre-issue keeps its id in email, the route of its messages); the
 * user's unsent messages with that text count as sent, since the filing carried them. A failure
 * leaves them retryable.
 */
public class PreIssueTask extends BaseTask {
    public final ConversationController controller;
    public final IssueConversation conversation;
    public final String body;
    public final List<String> options;

    public PreIssueTask(ConversationController controller, IssueConversation conversation, String body,
                        List<String> options) {
        super(4);
        this.controller = controller;
        this.conversation = conversation;
        this.body = body;
        this.options = options;
    }

    @Override
    public void execute() {
        UserConversationManager dispatcher = controller.actionDispatcher;
        SendState result = SendState.UNSENT_RETRYABLE;
        try {
            Map<String, String> params = new HashMap<>(FragmentTransactions.getUserRequestData(dispatcher.userContext));
            params.put("message-text", body);
            if (options != null && !options.isEmpty()) {
                params.put("intent-labels", new org.json.JSONArray(options).toString());
            }
            RequestPart response = new EventApi(new ApiClientWrapper(
                    new HttpRequest("/preissues/", dispatcher.environment, dispatcher.accountContext), 0), 1)
                    .makeRequest(new AnalyticsRequest(params));
            String id = response.label == null ? null : new JSONObject(response.label).optString("id", null);
            if (!AppUtils.isBlank(id)) {
                conversation.email = id;
                conversation.type = "preissue";
                dispatcher.messageStore.saveConversation(conversation);
                result = SendState.SENT;
            }
        } catch (AppException | org.json.JSONException e) {
            ResultKt.logException("Helpshift_ConvsatnlVM", "Filing the pre-issue failed", e);
        }
        controller.preIssueInProgress = false;
        if (conversation.items != null) {
            for (Message message : conversation.items) {
                if (message instanceof UserTextMessage && message.id == null && body != null && body.equals(message.body)) {
                    ((UserTextMessage) message).updateSendState(result);
                }
            }
        }
    }
}
