package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ETag the helpdesk server last gave for each route (a GET's path): sent back as
 * If-None-Match, so an unchanged answer comes as 304 (CONTENT_UNCHANGED). An empty ETag clears
 * the route's, so its next fetch gets the whole answer.
 */
public class PollerMerger {
    private final Map<String, String> etags = new ConcurrentHashMap<>();

    public void B(String route, String etag) {
        if (etag == null || etag.isEmpty()) {
            etags.remove(route);
        } else {
            etags.put(route, etag);
        }
    }

    /** The route's ETag, or null when none is kept. */
    public String get(String route) {
        return etags.get(route);
    }
}
