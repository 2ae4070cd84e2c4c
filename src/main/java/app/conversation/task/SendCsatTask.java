package app.conversation.task;

import app.conversation2.IssueConversation;
import app.error.AppException;
import app.runtime.ResultKt;
import app.task.BaseTask;

import java.util.HashMap;
import java.util.Map;

import network.ApiClientWrapper;
import network.EventApi;
import network.FragmentTransactions;
import network.HttpRequest;
import requests.AnalyticsRequest;
import sync.SyncStatus;

/**
 * Sends the user's rating (CSAT) of a conversation: its rating (0..5) and feedback go to the
 * conversation's customer-survey route; once the server has them the conversation's CSAT state
 * turns SUBMITTED_SYNCED. A failure leaves it SUBMITTED_NOT_SYNCED, to be sent again.
 */
public class SendCsatTask extends BaseTask {
    public final ConversationManager manager;
    public final IssueConversation conversation;

    public SendCsatTask(ConversationManager manager, IssueConversation conversation) {
        super(4);
        this.manager = manager;
        this.conversation = conversation;
    }

    @Override
    public void execute() {
        if (!(manager instanceof UserConversationManager) || conversation.uid == null) {
            return;
        }
        UserConversationManager dispatcher = (UserConversationManager) manager;
        try {
            Map<String, String> params = new HashMap<>(FragmentTransactions.getUserRequestData(dispatcher.userContext));
            params.put("rating", String.valueOf(conversation.csatRating));
            params.put("feedback", conversation.csatFeedback != null ? conversation.csatFeedback : "");
            new EventApi(new ApiClientWrapper(new HttpRequest("/issues/" + conversation.uid + "/customer-survey/",
                    dispatcher.environment, dispatcher.accountContext), 0), 1)
                    .makeRequest(new AnalyticsRequest(params));
            manager.setCsatState(conversation, SyncStatus.SUBMITTED_SYNCED);
        } catch (AppException e) {
            ResultKt.logException("Helpshift_ConvManager", "Sending the CSAT rating failed", e);
        }
    }
}
