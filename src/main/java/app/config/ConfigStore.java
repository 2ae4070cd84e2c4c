package app.config;

import issues.FeatureFlags;

import storage.KeyValueSettings;

import java.util.Map;

/** The helpdesk's settings: the install's flags and what the server sent, kept in one key-value store. */
public class ConfigStore {
    public final KeyValueSettings settings;
    /** The same settings, under the name the analytics sender writes through. */
    public final KeyValueSettings preferences;
    /** The install's features, as the app last set them. */
    public final FeatureFlags featureFlags;

    public ConfigStore(KeyValueSettings settings, FeatureFlags featureFlags) {
        this.settings = settings;
        this.preferences = settings;
        this.featureFlags = featureFlags;
    }

    public void putFlags(Map<String, Object> flags) {
        featureFlags.update(flags);
    }

    /** A flag never set counts as off. */
    public boolean isEnabled(String key) {
        return settings.getBoolean(key, false);
    }

    public String getString(String key) {
        return settings.getString(key);
    }

}
