package storage;

import java.io.Serializable;
import java.util.Map;

/** The helpdesk's key-value storage (MemoryStore keeps it in memory). */
public interface KeyValueStore {
    void remove(String key);

    boolean put(String key, Serializable value);

    void clear();

    boolean putAll(Map<String, Serializable> values);

    Serializable get(String key);
}
