package app.core;

import android.content.Context;

import app.fetch.FetchError;

import issues.FeatureFlags;

import storage.KeyValueSettings;

import app.store.AvatarCacheStore;
import users.PasswordResetRepository;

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
    private PasswordResetRepository userStore;

    private AvatarCacheStore redactionStore;

    /** The redactions kept in the user database (getUserStore's). */
    public synchronized AvatarCacheStore avatarCacheStore() {
        if (redactionStore == null) {
            redactionStore = new AvatarCacheStore(getUserStore().database);
        }
        return redactionStore;
    }

    /** The helpdesk's user database, opened on first use. */
    public synchronized PasswordResetRepository getUserStore() {
        if (userStore == null) {
            userStore = new PasswordResetRepository(context);
        }
        return userStore;
    }

    /** The helpdesk's key-value settings, kept in the app's preferences. */
    public final KeyValueSettings keyValueSettings;
    /** Why the last fetch of the active user's conversations failed; null when it did not. */
    public FetchError fetchError;
    /** The helpdesk features the app switched on or off. */
    public final FeatureFlags featureFlags = new FeatureFlags();

    public SupportComponents(Context context, String platformId) {
        this.context = context;
        this.platformId = platformId;
        this.keyValueSettings = new KeyValueSettings(context);
        this.storagePermissions = new AccountSettings(context);
    }
}
