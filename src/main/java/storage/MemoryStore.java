/*
 * In-memory KeyValueStore over a HashMap, where readers share a read lock and each mutation holds
 * the exclusive write lock. A null key is ignored: remove does nothing, put returns false and get
 * returns null.
 */
package storage;

import storage.KeyValueStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class MemoryStore implements KeyValueStore {

    public Lock readLock;
    public Lock writeLock;

    public Map<String, Serializable> map;

    public MemoryStore() {
        map = new HashMap<String, Serializable>();
        final ReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    @Override
    public void remove(String key) {
        if (key == null) {
            return;
        }
        writeLock.lock();
        map.remove(key);
        writeLock.unlock();
    }

    @Override
    public boolean put(String key, Serializable value) {
        if (key == null) {
            return false;
        }
        // Null values are stored as given, so get cannot tell a stored null from an absent key.
        writeLock.lock();
        map.put(key, value);
        writeLock.unlock();
        return true;
    }

    @Override
    public void clear() {
        writeLock.lock();
        map.clear();
        writeLock.unlock();
    }

    @Override
    public boolean putAll(Map<String, Serializable> values) {
        // Returns false without locking for null or empty input, and returns true once all entries
        // are copied in.
        if (values == null || values.size() == 0) {
            return false;
        }
        writeLock.lock();
        map.putAll(values);
        writeLock.unlock();
        return true;
    }

    @Override
    public Serializable get(String key) {
        if (key == null) {
            return null;
        }
        readLock.lock();
        final Serializable value = map.get(key);
        readLock.unlock();
        return value;
    }

    public static class InstanceHolder {

        /**
         * Created when InstanceHolder is first initialized, which gives one shared store per class
         * loader without explicit locking.
         */
        public static final MemoryStore INSTANCE = new MemoryStore();
    }

}
