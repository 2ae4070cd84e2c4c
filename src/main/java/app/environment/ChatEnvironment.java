package app.environment;

import android.os.Handler;
import android.os.Looper;

import analytics.AnalyticsEventManager;

import app.auth.AuthErrorNotifier;
import app.config.ConfigStore;
import app.config.UserStore;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.executor.TaskExecutor;
import app.faq.sync.SyncExecutor;
import app.fetch.SdkEventBus;
import app.task.BaseTask;

import storage.KeyValueStore;

import java.util.concurrent.Executors;

/** The helpdesk's running state for one install: its stores, dispatcher and session. */
public class ChatEnvironment {
    /** The device the helpdesk runs on. */
    public final AccountContext platform;
    /** Tells the open screens when the server refuses the user's auth token. */
    public final AuthErrorNotifier authErrorNotifier;
    /** The locale that dates are shown and read in. */
    public final LocaleSource localeSource = new LocaleSource();
    /** Runs background tasks one at a time, in the order submitted. */
    public final TaskExecutor taskRunner = new TaskExecutor(Executors.newSingleThreadExecutor());
    /** Runs background tasks side by side. */
    public final TaskExecutor parallelWorker = new TaskExecutor(Executors.newCachedThreadPool());
    /** The helpdesk's settings: the Android platform's key-value settings. */
    public final ConfigStore configStore;
    /** The platform's key-value storage, the one the settings are kept in. */
    public final KeyValueStore storage;
    /** The helpdesk's users. */
    public final UserStore userStore = new UserStore();
    /** Hands pending analytics events and FAQ marks to their senders. */
    public final SdkEventBus eventBus = new SdkEventBus();
    /** Made on first use (Core.getTaskExecutor). */
    public SyncExecutor syncExecutor;
    /** The device as the helpdesk describes it to its server (the language the app set). */
    public final DeviceInfo deviceInfo = new DeviceInfo();
    /** Buffers the helpdesk's analytics events and sends them with the app launch. */
    public final AnalyticsEventManager analyticsManager;
    /**
     * The users' conversations (a ConversationRegistry, set by the install): Core reads the active
     * user's through session, redactions any user's through repositories; both are the one registry.
     */
    public Repository session;
    public Repository repositories;
    /** The host app's listener for the helpdesk's events. */
    public final HelpdeskDelegate delegate = AccountContext.delegate;

    public Repository getRepository() {
        return repositories;
    }

    public void setConversations(Repository registry) {
        this.session = registry;
        this.repositories = registry;
        registry.attach(this);
    }

    /** What the new-conversation form keeps between visits (its picked attachment). */
    public IssuePreferences getIssuePreferences() {
        return new IssuePreferences(storage);
    }

    /** Signs the helpdesk requests (DeviceManager.signRequest). */
    public signing.Signer signer() {
        return new signing.Signer();
    }

    public ChatEnvironment(AccountContext platform) {
        this.platform = platform;
        this.authErrorNotifier = new AuthErrorNotifier(this);
        SupportComponents components = platform instanceof SupportComponents ? (SupportComponents) platform : null;
        this.configStore = components != null
                ? new ConfigStore(components.keyValueSettings, components.featureFlags) : null;
        this.storage = components != null ? (KeyValueStore) components.keyValueSettings.store : null;
        // Made last: it reads configStore and registers on eventBus.
        this.analyticsManager = components != null ? new AnalyticsEventManager(this, platform) : null;
    }

    /** Runs the task on the background runner once delayMillis have passed. */
    public void runDelayed(Runnable task, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> taskRunner.submit(task).start(), delayMillis);
    }

    /** Runs the task on the main thread (the screens' updates). */
    public void post(BaseTask task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** post, by the name the chat's timeline runs its updates of changed messages. */
    public void dispatch(BaseTask task) {
        post(task);
    }
}
