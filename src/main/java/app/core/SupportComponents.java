package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.fetch.FetchError;
import app.request2.Downloader;
import app.runtime.AppContext;

import issues.FeatureFlags;

import storage.KeyValueSettings;
import storage.KeyValueStore;

import app.store.RedactionStore;
import users.SupportUserStore;

/** The helpdesk's Android platform: the app context and the stores built on it. */
public class SupportComponents implements AccountContext {
    public final Context context;
    /** The install's app id, sent as platform_id. */
    public final String platformId;
    /** Turns events and field maps into the JSON the helpdesk sends. */
    public final PayloadSerializer serializer = new PayloadSerializer();
    /** The same serializer, under the name the analytics sender reads it by. */
    public final StorageProvider storageProvider = serializer;
    /** The app's version and the device's country (an AccountSettings). */
    public final StoragePermissions storagePermissions;
    /** The helpdesk server's domain and the app's key with it, as the install gave them. */
    public volatile String domain;
    public volatile String apiKey;
    /** The user database and smart-intent store; made on first use (getUserStore, QuaraToManager). */
    public SupportUserStore passwordResetRepository;

    private RedactionStore redactionStore;
    private PollerMerger pollerMerger;

    /** The network request records (idempotent request ids, etags per route, clock offset). */
    public synchronized PollerMerger getPollerMerger() {
        if (pollerMerger == null) {
            pollerMerger = new PollerMerger(keyValueSettings);
        }
        return pollerMerger;
    }

    /** The redactions kept in the user database (getUserStore's). */
    public synchronized RedactionStore avatarCacheStore() {
        if (redactionStore == null) {
            redactionStore = new RedactionStore(getUserStore().database);
        }
        return redactionStore;
    }

    /** The helpdesk's user database, opened on first use. */
    public synchronized SupportUserStore getUserStore() {
        if (passwordResetRepository == null) {
            passwordResetRepository = new SupportUserStore(context);
        }
        return passwordResetRepository;
    }

    /** The helpdesk's key-value settings, kept in the app's preferences. */
    public final KeyValueSettings keyValueSettings;
    /** Why the last fetch of the active user's conversations failed; null when it did not. */
    public FetchError fetchError;
    /** The helpdesk features the app switched on or off. */
    public final FeatureFlags featureFlags = new FeatureFlags();

    /** The key-value store under the settings (read FAQs and other small records). */
    public final KeyValueStore preferenceStore;
    /** The conversations' and messages' store on the device (a ConversationStore, set at install). */
    public MessageStore conversationStore;
    /** Downloads attachments and avatars (a DownloadManager, set at install). */
    public Downloader messageStore;
    /** The conversations' notification state and sync flags (a NotificationStateStore, set at install). */
    public stores.LocalStore issueStore;

    public stores.LocalStore getIssueStore() {
        return issueStore;
    }

    public SupportComponents(Context context, String platformId) {
        this.context = context;
        this.platformId = platformId;
        this.keyValueSettings = new KeyValueSettings(context);
        this.preferenceStore = (KeyValueStore) keyValueSettings.store;
        this.storagePermissions = new AccountSettings(context);
    }

    /**
     * The conversation store, typed as the caller's variable wants it: callers that name the
     * ConversationStore get it as one, others as a MessageStore.
     */
    @SuppressWarnings("unchecked")
    public <T extends MessageStore> T getConversationHandler() {
        return (T) conversationStore;
    }

    /** The same store, by the name the conversation sync reads it. */
    public <T extends MessageStore> T getConversationStore() {
        return getConversationHandler();
    }

    /** The network database's stores (the avatars' url metadata), set at install. */
    public final NetworkStorage storage = new NetworkStorage();

    public NetworkStorage getStorage() {
        return storage;
    }

    public Downloader getMessageStore() {
        return messageStore;
    }

    /** Whether the device has a network connection. */
    @SuppressWarnings("deprecation")
    public boolean isOnline() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The app's key with the helpdesk (apiKey), under the name request signing reads it by. */
    public String getAppId() {
        return apiKey;
    }

    /** The helpdesk's key-value settings, under the name the auth-token fetch keeps them by. */
    public KeyValueSettings getDataStore() {
        return keyValueSettings;
    }

    /** The serializer, under the name request signing reads it by. */
    public PayloadSerializer getPayloadSerializer() {
        return serializer;
    }

    /** The server's clock offset, read from the settings each time it is asked. */
    public PollChangeListener pollChangeListener() {
        return new PollChangeListener(keyValueSettings);
    }

    /** Whether the helpdesk finished installing. */
    public boolean isSdkInitialized() {
        return AppContext.installed.get();
    }
}
