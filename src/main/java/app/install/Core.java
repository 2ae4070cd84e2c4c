/*
 * Wraps one ChatEnvironment built from an AccountContext and exposes its user store, storage,
 * config store, analytics manager and task runner as fields, while conversation data is read
 * through the session's conversation repository. The started flag gates the privacy clearing in
 * applySettings. stop resets every user record to NOT_STARTED, drops the active record and resets
 * the syncer. applySettings writes a SettingsUpdate into the config store and, under full privacy,
 * strips personal data from the current user.
 */
package app.install;

import app.config.ObservableRecord;
import app.config.RecordState;
import app.config.UserStore;
import app.conversation2.IssueConversation;
import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.environment.Repository;
import app.executor.TaskExecutor;
import app.faq.sync.SyncExecutor;
import app.faq.tasks.ConversationRepository;
import storage.KeyValueStore;
import app.config.ConfigStore;
import app.requests.SupportUserSwitcher;
import app.runtime.ResultKt;
import app.settings.SettingsUpdate;
import app.support.StringUtils;

import analytics.AnalyticsEventManager;

import issues.FeatureFlags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class Core implements ConnectionStateListener {
    public final KeyValueStore storage;
    public final ConfigStore metaStore;
    public final AnalyticsEventManager analytics;
    public final TaskExecutor dispatcher;
    public final AccountContext config;
    public boolean started = false;
    public ChatEnvironment container;
    public UserStore userStore;

    /**
     * All service fields are copied from the same environment instance, so they share its state;
     * container stays mutable but these final fields do not follow a later replacement.
     */
    public Core(AccountContext cfg) {
        config = cfg;
        container = new ChatEnvironment(config);
        userStore = container.userStore;
        storage = container.storage;
        metaStore = container.configStore;
        analytics = container.analyticsManager;
        dispatcher = container.taskRunner;
    }

    /**
     * Returns the open conversation from the session's conversation repository, not a settings
     * object.
     */
    public IssueConversation getSettings() {

        return getSessionConfig().getOpenConversation();
    }

    public Repository getRepository() {
        return container.getRepository();
    }

    public ConversationRepository getSessionConfig() {
        return container.session.getConversationRepository();
    }

    public FeatureFlags getFeatureFlags() {
        return getSessionConfig().featureFlags;
    }

    public SyncExecutor getTaskExecutor() {
        ChatEnvironment container = this.container;
        SyncExecutor executor;
        // Lazy creation under the container's monitor gives concurrent callers the same
        // SyncExecutor; without the lock two could be built.
        synchronized (container) {
            if (container.syncExecutor == null) {
                container.syncExecutor = new SyncExecutor(container, container.platform);
            }
            executor = container.syncExecutor;
        }
        return executor;
    }

    public void stop() {
        // The inner blocks take the same monitor again, which Java allows because intrinsic locks
        // are reentrant; the syncer reset runs after the lock is released.
        synchronized (userStore) {
            for (ObservableRecord user : (ArrayList<ObservableRecord>) (ArrayList) userStore.records()) {
                synchronized (userStore) {
                    userStore.updateState(user, RecordState.NOT_STARTED);
                }
            }
            synchronized (userStore) {
                userStore.activeRecord = null;
            }
        }
        userStore.getSyncer().reset();
    }


    /**
     * Null fields of the update are put as null values, since HashMap accepts null entries.
     */
    public void applySettings(SettingsUpdate settings) {
        ConfigStore meta = metaStore;

        Map<String, Object> preIssue = new HashMap<>();
        preIssue.put("conversationPrefillText", settings.conversationPrefillText);
        preIssue.put("initialUserMessageToAutoSendInPreissue", settings.initialUserMessageToAutoSendInPreissue);

        Map<String, Object> meta2 = new HashMap<>();
        meta2.put("fullPrivacy", settings.fullPrivacy);
        meta2.put("hideNameAndEmail", settings.hideNameAndEmail);
        meta2.put("requireEmail", settings.requireEmail);
        meta2.put("showSearchOnNewConversation", settings.showSearchOnNewConversation);
        meta2.put("gotoConversationAfterContactUs", settings.gotoConversationAfterContactUs);
        meta2.put("showConversationResolutionQuestion", settings.showConversationResolutionQuestion);
        meta2.put("showConversationInfoScreen", settings.showConversationInfoScreen);
        meta2.put("enableTypingIndicator", settings.enableTypingIndicator);

        SettingsUpdate.ContactUsMode contactUsMode = settings.contactUsMode;
        // Without a contact-us mode no enableContactUs entry is written at all.
        if (contactUsMode != null) {
            meta2.put("enableContactUs", contactUsMode.getValue());
        }
        meta2.put("enableDefaultConversationalFiling", settings.enableDefaultConversationalFiling);
        // putFlags receives only the flag entries; the pre-issue text values are added afterwards,
        // so they reach the key-value store but not putFlags.
        meta.putFlags(meta2);
        meta2.putAll(preIssue);
        ((KeyValueStore) meta.settings.store).putAll((Map) meta2);

        Boolean fullPrivacy = settings.fullPrivacy;
        if (fullPrivacy != null && fullPrivacy) {
            // Full privacy: strip personal data from the current user
            SupportUserSwitcher request = new SupportUserSwitcher(this, container, config);
            Core owner = (Core) request.owner;
            // Once started, clearing is refused and only a log entry is written.
            if (owner.started) {
                ResultKt.log("Helpshift_ULoginM", "clear PII should not be called after starting a Helpshift session",
                        null, null);
            } else {
                UserStore store = owner.userStore;
                ObservableRecord current = store.current();
                // A user with a blank title is cleared outright, and only when the switcher allows
                // it.
                if (StringUtils.isBlank(current.title)) {
                    if (request.isClearAllowed()) {
                        request.clearUser(current);
                        Objects.requireNonNull(request.accountContext);
                    }
                } else {
                    // Otherwise a copy with the third and fourth constructor arguments set to null
                    // replaces the record in memory only when the database update succeeds; the
                    // session's user name and email are set to null either way.
                    ObservableRecord cleared = new ObservableRecord(current.timestamp, current.title, null, null,
                            current.label, current.enabled, current.selected, current.visible,
                            current.tag, current.locked, current.owner);
                    if (store.dao.updateUser(cleared)) {
                        store.replace(current, cleared);
                    }
                    ((Core) request.owner).getSessionConfig().setUserName(null);
                    ((Core) request.owner).getSessionConfig().setUserEmail(null);
                }
            }
        }
    }
}
