/*
 * Holds key-value settings and looks values up by key in their underlying store. The int argument
 * does not change what is stored.
 */
package app.core;

import storage.KeyValueSettings;
import storage.KeyValueStore;

public class ServiceRef {
    public KeyValueSettings provider;

    public ServiceRef(KeyValueSettings keyValueSettings, int i) {
        if (i != 1) {
            this.provider = keyValueSettings;
            return;
        }
        this.provider = keyValueSettings;
    }

    public Object getService(String str) {
        return ((KeyValueStore) this.provider.store).get(str);
    }
}
