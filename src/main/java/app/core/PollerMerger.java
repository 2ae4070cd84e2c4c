package app.core;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import storage.KeyValueSettings;

/**
 * What the helpdesk keeps about its network requests: the ids of the idempotent requests sent since
 * the server last cleared its cache of them (IdempotentCacheClearTask sends and empties them), the
 * etag last answered for each route (a blank or missing one makes the next fetch of the route a
 * full one), and the server's clock offset.
 */
public class PollerMerger {
    /** Request ids of the idempotent requests sent; the clear task posts them as request_ids. */
    public final Set<String> ids = Collections.synchronizedSet(new HashSet<>());

    private final Map<String, String> etags = new ConcurrentHashMap<>();
    private final KeyValueSettings settings;

    public PollerMerger(KeyValueSettings settings) {
        this.settings = settings;
    }

    /** Keeps the etag answered for a route; a null or blank one forgets it (the route's cache is stale). */
    public void B(String route, String etag) {
        if (route == null) {
            return;
        }
        if (etag == null || etag.trim().isEmpty()) {
            etags.remove(route);
        } else {
            etags.put(route, etag);
        }
    }

    /** The etag kept for a route, or null when none is. */
    public String getETag(String route) {
        return route == null ? null : etags.get(route);
    }

    /** The route's ETag, or null when none is kept (the FAQ fetches' name for getETag). */
    public String get(String route) {
        return getETag(route);
    }

    /** Forgets the route's etag, so that its next fetch gets the whole content again. */
    public void dispatch(String route) {
        B(route, null);
    }

    /**
     * The server's clock offset in seconds (PollChangeListener's server_time_delta); the install
     * hands it to the logger so that log lines carry the server's time.
     */
    public float getPollIntervalSeconds() {
        return (float) new PollChangeListener(settings).getServerTimeDelta();
    }
}
