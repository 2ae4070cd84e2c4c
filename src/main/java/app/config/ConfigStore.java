package app.config;

import storage.KeyValueSettings;

/** The helpdesk's settings: the install's flags and what the server sent, kept in one key-value store. */
public class ConfigStore {
    public final KeyValueSettings settings;

    public ConfigStore(KeyValueSettings settings) {
        this.settings = settings;
    }

    /** A flag never set counts as off. */
    public boolean isEnabled(String key) {
        return settings.getBoolean(key, false);
    }

    public String getString(String key) {
        return settings.getString(key);
    }

}
