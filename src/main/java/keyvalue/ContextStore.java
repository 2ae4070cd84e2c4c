/*
 * Persists key-value pairs in a private SharedPreferences file whose name carries the version, so
 * each version number gets its own file. Each value is written with Java serialization and stored
 * as a Base64 string, and get reverses this. Every method is synchronized on the instance. Writes
 * use apply, which updates the preferences in memory at once and writes them to disk in the
 * background.
 */
package keyvalue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Map;

import storage.KeyValueStore;

/**
 * The helpdesk's key-value store kept on the device: each value serialized into the app's
 * preferences file of the given version.
 */
public class ContextStore implements KeyValueStore {
    private final SharedPreferences preferences;

    public ContextStore(Context context, int version) {
        preferences = context.getSharedPreferences("__hs_kv_store_" + version, Context.MODE_PRIVATE);
    }

    @Override
    public synchronized void remove(String key) {
        if (key != null) {
            preferences.edit().remove(key).apply();
        }
    }

    @Override
    public synchronized boolean put(String key, Serializable value) {
        // A null key is rejected with false, while remove ignores a null key without reporting it.
        if (key == null) {
            return false;
        }
        preferences.edit().putString(key, encode(value)).apply();
        return true;
    }

    @Override
    public synchronized void clear() {
        preferences.edit().clear().apply();
    }

    @Override
    public synchronized boolean putAll(Map<String, Serializable> values) {
        // An empty map writes nothing and reports false, the same as a null map.
        if (values == null || values.isEmpty()) {
            return false;
        }
        // One editor collects all entries so that they are written in a single apply.
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Serializable> entry : values.entrySet()) {
            editor.putString(entry.getKey(), encode(entry.getValue()));
        }
        editor.apply();
        return true;
    }

    @Override
    public synchronized Serializable get(String key) {
        String stored = preferences.getString(key, null);
        return stored == null ? null : decode(stored);
    }

    private static String encode(Serializable value) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(value);
        } catch (IOException e) {
            // A value that can't be serialized, such as one holding a non-serializable field,
            // reaches the caller of put or putAll as an unchecked exception.
            throw new IllegalArgumentException("Can't store " + value, e);
        }
        return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
    }

    private static Serializable decode(String stored) {
        try (ObjectInputStream in = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP)))) {
            return (Serializable) in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // Stored data that can't be read back, or whose class can't be found, comes back as
            // null, the same as a missing key.
            return null;
        }
    }
}
