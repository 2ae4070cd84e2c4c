package app.faq.tasks;

import app.attachment.ConversationInfo;
import app.config.ObservableRecord;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.core.ConversationStore;
import app.core.ServiceHub;
import app.conversation.task.ConversationPresenter;
import stores.LocalStore;
import java.lang.ref.WeakReference;
import java.util.concurrent.Semaphore;
import app.core.SupportComponents;

import app.environment.ChatEnvironment;
import app.error.AppException;
import app.request.RequestPart;
import app.runtime.ResultKt;
import app.status.ConversationStatus;
import app.task.BaseTask;

import issues.FeatureFlags;
import issues.IssueUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import network.ApiClientWrapper;
import network.EventApi;
import network.FragmentTransactions;
import network.HttpRequest;
import org.json.JSONException;
import org.json.JSONObject;
import requests.AnalyticsRequest;

/**
 * One user's conversations (ConversationRegistry keeps one per user): the open one, and the name
 * and email the user gave for the next one.
 */
public class ConversationRepository {
    public final AccountContext platform;
    public final SupportComponents components;
    public final ObservableRecord record;
    public final ConversationStore conversationStore;
    public final FeatureFlags featureFlags;
    public String userName;
    public String userEmail;
    /** Runs the repository's own work (a conversation being created) in order, off the main thread. */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    /** The running helpdesk the requests go through (set by whoever hands out the repository). */
    public ChatEnvironment environment;
    /** Hears of each conversation created through CreateConversationAction; may be null. */
    public CreationListener creationListener;
    /** Taken while the user's conversations sync; a redaction releases it. */
    public final Semaphore syncLock = new Semaphore(1);
    /** Held around changes to any user's stored conversations (a redaction clearing them). */
    public static final Object LOCK = new Object();
    /** The open chat's presenter, held weakly; a redaction drops it. */
    public WeakReference<ConversationPresenter> presenterRef;
    /** Per-conversation notification and sync state (the install's NotificationStateStore). */
    public final LocalStore localStore;
    /** The FAQs of the helpdesk and their search, which the new-conversation form runs first. */
    public final ServiceHub serviceHub = new ServiceHub();

    public interface CreationListener {
        void onConversationCreated(IssueConversation conversation);

        void onCreationFailed(Exception error);
    }

    public ConversationRepository(AccountContext platform, SupportComponents components, ObservableRecord record) {
        this.platform = platform;
        this.components = components;
        this.record = record;
        this.conversationStore = new ConversationStore(components.context);
        this.featureFlags = components.featureFlags;
        this.localStore = components.getIssueStore();
    }

    /** Forgets what the repository holds of the user (the name and email given for the next conversation). */
    public void invalidate() {
        userName = null;
        userEmail = null;
    }

    /** Takes the name and email the user record holds. */
    public void initialize() {
        userName = record.subtitle;
        userEmail = record.url;
    }

    /** The user's newest conversation while it is still active, else null. */
    public IssueConversation getOpenConversation() {
        List<IssueConversation> conversations = (List<IssueConversation>) conversationStore.findById(record.timestamp).value;
        if (conversations == null || conversations.isEmpty()) {
            return null;
        }
        IssueConversation newest = IssueUtils.findNewest(conversations);
        return newest.isAvailable() ? newest : null;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    /**
     * Creates a conversation on the server with the form's description, the user's name and email
     * (kept for the next one) and the user's fields; the server's conversation is stored and the
     * creation listener told. The picked attachment is kept on the action for the screen to send
     * once the conversation exists.
     */
    public class CreateConversationAction {
        public final String title;
        public final String name;
        public final String email;
        public final ConversationInfo attachment;
        public final BaseTask task;

        public CreateConversationAction(String title, String name, String email, ConversationInfo attachment) {
            this.title = title;
            this.name = name;
            this.email = email;
            this.attachment = attachment;
            this.task = new BaseTask(4) {
                @Override
                public void execute() {
                    create();
                }
            };
        }

        void create() {
            try {
                if (environment == null) {
                    throw new IllegalStateException("No helpdesk environment to create the conversation through");
                }
                Map<String, String> params = new HashMap<>(FragmentTransactions.getUserRequestData(record));
                params.put("message-text", title);
                params.put("name", name);
                params.put("email", email);
                RequestPart response = new EventApi(new ApiClientWrapper(
                        new HttpRequest("/issues/", environment, platform), 0), 1)
                        .makeRequest(new AnalyticsRequest(params));
                JSONObject json = new JSONObject(response.label);
                IssueConversation conversation = new IssueConversation(null, ConversationStatus.NEW, null,
                        System.currentTimeMillis(), null, null, null, "issue", json.optString("id", null));
                conversation.uid = json.optString("id", null);
                conversation.readTimestamp = record.timestamp;
                conversation.title = title;
                conversationStore.insertConversations(Collections.singletonList(conversation));
                setUserName(name);
                setUserEmail(email);
                if (creationListener != null) {
                    creationListener.onConversationCreated(conversation);
                }
            } catch (AppException | JSONException | IllegalStateException e) {
                ResultKt.logException("Helpshift_ConvManager", "Creating the conversation failed", e);
                if (creationListener != null) {
                    creationListener.onCreationFailed(e);
                }
            }
        }
    }
}
