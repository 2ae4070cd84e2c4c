/*
 * Reads a long setting, taking the default value as first argument.
 */
package app.install;

import storage.KeyValueSettings;

public final class SettingsLongReader {
    public static long readLong(long defaultValue, KeyValueSettings settings, String key) {
        return settings.getLong(key, defaultValue);
    }
}
