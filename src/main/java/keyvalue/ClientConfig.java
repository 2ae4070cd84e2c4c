/*
 * Serves a fixed set of keys from an in-memory copy and every other key from the backing store.
 * The constructor fills the copy from the backing store, and each write updates the copy before
 * the backing store, so the two agree only while every write goes through this wrapper.
 */
package keyvalue;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import storage.KeyValueStore;
import storage.MemoryStore;

/**
 * A key-value store over another that keeps the keys read often (the given set) in memory too,
 * so reading them doesn't reach the backing store; all writes go to both.
 */
public class ClientConfig implements KeyValueStore {
    private final KeyValueStore backing;
    private final Set<String> cachedKeys;
    private final MemoryStore cache = new MemoryStore();

    public ClientConfig(KeyValueStore backing, Set<String> cachedKeys) {
        this.backing = backing;
        this.cachedKeys = cachedKeys;
        // Keys with no stored value are not copied, so they stay absent from the cache until
        // written.
        for (String key : cachedKeys) {
            Serializable value = backing.get(key);
            if (value != null) {
                cache.put(key, value);
            }
        }
    }

    @Override
    public void remove(String key) {
        cache.remove(key);
        backing.remove(key);
    }

    @Override
    public boolean put(String key, Serializable value) {
        if (key != null && cachedKeys.contains(key)) {
            cache.put(key, value);
        }
        return backing.put(key, value);
    }

    @Override
    public void clear() {
        cache.clear();
        backing.clear();
    }

    @Override
    public boolean putAll(Map<String, Serializable> values) {
        if (values == null) {
            return false;
        }
        // Only entries with cached keys are mirrored: putting a and b with only a cached copies a,
        // while both go to the backing store.
        Map<String, Serializable> cached = new HashMap<>();
        for (Map.Entry<String, Serializable> entry : values.entrySet()) {
            if (cachedKeys.contains(entry.getKey())) {
                cached.put(entry.getKey(), entry.getValue());
            }
        }
        cache.putAll(cached);
        return backing.putAll(values);
    }

    @Override
    public Serializable get(String key) {
        // A cached key is answered from memory alone and never reaches the backing store.
        if (cachedKeys.contains(key)) {
            return cache.get(key);
        }
        return backing.get(key);
    }
}
