package app.conversation.task;

import app.config.ObservableRecord;
import app.conversation.Message;
import app.conversation.UserTextMessage;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.runtime.ResultKt;
import app.status.ConversationStatus;
import app.support.AppUtils;
import app.task.BaseTask;

import stores.ConversationLocalStore;
import sync.SyncStatus;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The helpdesk's conversation manager for one user. It runs the conversation tasks, keeps the
 * conversations' messages attached and observed, merges the server's messages into the stored
 * conversations, changes a conversation's status and sends the user's text messages.
 */
public class UserConversationManager implements ConversationManager {
    private static final String TAG = "Helpshift_ConvManager";

    public final AccountContext accountContext;
    /** The same platform, under the name the chat's send task reads it by. */
    public final AccountContext platform;
    public final ChatEnvironment environment;
    /** The user whose conversations these are (sent with each request). */
    public final ObservableRecord userContext;
    /** Where conversations and messages are kept on the device. */
    public final ConversationLocalStore messageStore;
    /** The conversations handed to the manager (ItemRemoveTask), prepared for the screen. */
    public final List<IssueConversation> conversations = new ArrayList<>();
    /** Server ids of the agents' messages the user has seen. */
    public final Set<String> seenMessageIds = new HashSet<>();
    /** Local id of the conversation the chat screen shows; null while none shows. */
    public Long visibleConversationId;

    public UserConversationManager(AccountContext accountContext, ChatEnvironment environment,
                            ObservableRecord userContext, ConversationLocalStore messageStore) {
        this.accountContext = accountContext;
        this.platform = accountContext;
        this.environment = environment;
        this.userContext = userContext;
        this.messageStore = messageStore;
    }

    /** Runs the task on the helpdesk's background runner, one at a time. */
    public void dispatch(BaseTask task) {
        environment.taskRunner.submit(task).start();
    }

    @Override
    public void runAsync(BaseTask task) {
        dispatch(task);
    }

    @Override
    public List<IssueConversation> getConversations() {
        synchronized (conversations) {
            return new ArrayList<>(conversations);
        }
    }

    /** The rating is asked for while the survey is on and the conversation was not rated or expired. */
    @Override
    public boolean shouldShowCsat(IssueConversation conversation) {
        return environment.configStore != null
                && environment.configStore.isEnabled("customerSatisfactionSurvey")
                && conversation.state == SyncStatus.NONE;
    }

    /** A rejection turns the conversation RESOLUTION_REJECTED (it takes replies again). */
    @Override
    public void setResolutionRejected(IssueConversation conversation, boolean rejected) {
        if (rejected) {
            updateConversationStatus(conversation, ConversationStatus.RESOLUTION_REJECTED);
        }
    }

    @Override
    public void setCsatState(IssueConversation conversation, SyncStatus state) {
        conversation.state = state;
        messageStore.saveConversation(conversation);
    }

    /** Older messages of the conversation are shown while the agents' setting lets them. */
    public boolean shouldShowMessageHistory(IssueConversation conversation) {
        return environment.configStore != null
                && environment.configStore.isEnabled("showConversationHistoryAgent");
    }

    /** Takes a conversation in: its messages are attached and observed. */
    public void add(IssueConversation conversation) {
        prepareConversation(conversation);
        synchronized (conversations) {
            if (!conversations.contains(conversation)) {
                conversations.add(conversation);
            }
        }
    }

    public boolean isConversationVisible(IssueConversation conversation) {
        return conversation != null && conversation.readTimestamp != null
                && conversation.readTimestamp.equals(visibleConversationId);
    }

    /** Attaches the conversation's messages to this environment and observes them. */
    public void prepareConversation(IssueConversation conversation) {
        if (conversation.items == null) {
            return;
        }
        for (Message message : conversation.items) {
            message.attach(environment, accountContext);
        }
        conversation.observeItems();
    }

    /** Notes an agent's message as seen when the user sees its conversation. */
    public void updateMessageSeenState(Message message, boolean seen) {
        if (seen && message.fromAdmin && message.id != null) {
            seenMessageIds.add(message.id);
        }
    }

    /** The message belongs to the conversation: it gets this environment and the conversation observes it. */
    public void attachMessage(IssueConversation conversation, Message message) {
        message.attach(environment, accountContext);
        message.addObserver(conversation);
    }

    /** Adds a new message to the conversation. */
    public void addMessage(IssueConversation conversation, Message message) {
        message.conversationId = conversation.readTimestamp;
        message.readTimestamp = conversation.readTimestamp;
        conversation.items.add(message);
        attachMessage(conversation, message);
    }

    /** A message that fails to send may be sent again while the conversation takes messages. */
    public boolean getUnsentState(IssueConversation conversation) {
        return conversation.isAvailable() || conversation.resolutionStatus == ConversationStatus.RESOLUTION_REJECTED;
    }

    /** The conversation exists on the server (a pre-issue gets its uid there once it is filed). */
    public boolean isIssueCreated(IssueConversation conversation) {
        return !AppUtils.isBlank(conversation.uid);
    }

    public void updateConversationStatus(IssueConversation conversation, ConversationStatus status) {
        conversation.resolutionStatus = status;
        messageStore.saveConversation(conversation);
    }

    public void closeConversation(IssueConversation conversation) {
        updateConversationStatus(conversation, ConversationStatus.CLOSED);
    }

    /**
     * Sends a text message of the user's. The message keeps its own send state; an archived
     * conversation is marked so, other failures leave the message to be retried.
     */
    public void sendTextMessage(IssueConversation conversation, UserTextMessage message) {
        try {
            message.send(userContext, conversation);
        } catch (AppException e) {
            if (e.errorType == ConversationErrorType.CONVERSATION_ARCHIVED) {
                updateConversationStatus(conversation, ConversationStatus.ARCHIVED);
            }
            ResultKt.logException(TAG, "Sending the message failed", e);
        }
    }

    /**
     * Merges the server's messages into a stored conversation. A message the conversation already
     * has (same server id) takes the server's values; a local message that was still unsent and
     * that the server now has (same body, no id yet) goes on the queue's sending list to be
     * deleted; every other message is new: it joins the conversation and the queue's new
     * messages (to be inserted). notify tells the changed messages' observers.
     */
    public void update(IssueConversation stored, boolean notify, List<Message> incoming, OutgoingQueue queue) {
        if (incoming == null) {
            return;
        }
        for (Message message : incoming) {
            Message existing = null;
            Message pendingLocal = null;
            for (Message local : stored.items) {
                if (message.id != null && message.id.equals(local.id)) {
                    existing = local;
                    break;
                }
                if (pendingLocal == null && local.id == null && local.fromUser && message.fromUser
                        && local.body != null && local.body.equals(message.body)) {
                    pendingLocal = local;
                }
            }
            if (existing != null) {
                existing.updateFrom(message);
                if (notify) {
                    existing.notifyUpdated();
                }
                continue;
            }
            if (pendingLocal != null) {
                stored.items.remove(pendingLocal);
                queue.sending.add(pendingLocal);
            }
            addMessage(stored, message);
            queue.newMessages.add(message);
            if (message.id != null) {
                queue.ids.add(message.id);
            }
        }
    }

    /**
     * Sends a screenshot of the user's to the conversation (again, after a failure); fromRequest
     * (false on a retry) does not change the send.
     */
    public void sendScreenshot(IssueConversation conversation, app.conversation.ScreenshotMessage message, boolean fromRequest) {
        app.conversation.ScreenshotMessage.sendScreenshot(message, userContext, conversation, null);
    }

    /**
     * Sends a file of the user's to the conversation again after a failure. It goes up as the
     * screenshot does (a multipart upload on the conversation's messages route: a pre-issue's or
     * the issue's) with its own text, path and name. The row shows SENDING, then SENT with the
     * server's ids, or UNSENT_RETRYABLE (UNSENT_NOT_RETRYABLE once the server refused it for good).
     */
    public void sendFormMessage(IssueConversation conversation, app.conversation.FormMessage message) {
        message.setAttachmentState(app.conversation.FormMessage.AttachmentState.SENDING);
        java.util.HashMap<String, String> params = network.FragmentTransactions.buildParams(userContext);
        params.put("body", message.body);
        params.put("filePath", message.localPath);
        params.put("originalFileName", message.fileName);
        String route = conversation.isPreissue() ? "/preissues/" + conversation.email + "/messages/"
                : "/issues/" + conversation.uid + "/messages/";
        app.conversation.FormMessage.AttachmentState state;
        try {
            app.request.RequestPart part = new network.EventApi(new network.ApiClientWrapper(
                    new network.UploadRequest(route, environment, accountContext), 0), 1)
                    .makeRequest(new requests.AnalyticsRequest(params));
            Message parsed = new app.core.MessageParser().parse(new org.json.JSONObject(part.label));
            message.id = parsed.id;
            message.clientId = parsed.clientId;
            message.updateFrom(parsed);
            state = app.conversation.FormMessage.AttachmentState.SENT;
        } catch (AppException e) {
            ResultKt.logException(TAG, "Sending the attachment failed", e);
            state = e.errorType == ConversationErrorType.NON_RETRIABLE
                    ? app.conversation.FormMessage.AttachmentState.UNSENT_NOT_RETRYABLE
                    : app.conversation.FormMessage.AttachmentState.UNSENT_RETRYABLE;
        } catch (org.json.JSONException e) {
            ResultKt.logException(TAG, "Reading the sent attachment failed", e);
            state = app.conversation.FormMessage.AttachmentState.UNSENT_RETRYABLE;
        }
        message.setAttachmentState(state);
        ((app.core.SupportComponents) accountContext).getConversationHandler().save(message);
    }

    /**
     * Sends the user's answer to an agent's question that asked for typed text: a message of the
     * user's that refers to the question, stored, added to the conversation and sent. skipped
     * (false from the reply box) does not change the answer.
     */
    public void sendTextInputReply(IssueConversation conversation, String text,
                                   final app.conversation.TextWithTextInput question, boolean skipped) {
        androidx.core.util.Pair<String, Long> metadata = app.format.ConversationMapper.generateLocalMetadata(platform);
        UserTextMessage reply = new UserTextMessage(text, metadata.first, metadata.second,
                new app.conversation.AuthorInfo("mobile", "", app.conversation.AuthorInfo.AuthorType.LOCAL_USER),
                app.conversation.MessageType.USER_RESP_FOR_TEXT_INPUT) {
            @Override
            public String getRefersId() {
                return question != null && question.id != null ? question.id : "";
            }
        };
        reply.readTimestamp = conversation.readTimestamp;
        reply.updateUnsentState(getUnsentState(conversation));
        messageStore.insert(reply);
        addMessage(conversation, reply);
        sendTextMessage(conversation, reply);
    }
}
