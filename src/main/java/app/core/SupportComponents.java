package app.core;

import android.content.Context;

import app.fetch.FetchError;

import issues.FeatureFlags;

import storage.KeyValueSettings;

/** The helpdesk's Android platform: the app context and the stores built on it. */
public class SupportComponents implements AccountContext {
    public final Context context;
    /** The install's app id, sent as platform_id. */
    public final String platformId;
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
    }
}
