package app.logging2;

import storage.KeyValueSettings;

import java.util.HashMap;

/**
 * Where each finished download was saved, by its key, kept in the helpdesk's key-value settings so
 * that a later request for the same file is answered from it (DownloadManager checks the file is
 * still there).
 */
public class DownloadCache {
    public static final String KEY = "downloaded_files";

    public final KeyValueSettings settings;

    public DownloadCache(KeyValueSettings settings) {
        this.settings = settings;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, String> paths() {
        Object stored = settings == null ? null : settings.getValue(KEY);
        return stored instanceof HashMap ? new HashMap<>((HashMap<String, String>) stored) : new HashMap<>();
    }

    public synchronized String getPath(String key) {
        return paths().get(key);
    }

    /** Keeps the saved path (or URI) of the download key (CallbackDispatcher, when it completes). */
    public synchronized void i(String key, String path) {
        HashMap<String, String> paths = paths();
        paths.put(key, path);
        if (settings != null) {
            settings.setValue(KEY, paths);
        }
    }

    public synchronized void removePath(String key) {
        HashMap<String, String> paths = paths();
        if (paths.remove(key) != null && settings != null) {
            settings.setValue(KEY, paths);
        }
    }
}
