package app.netcache;

/**
 * What the helpdesk's network store keeps about a downloaded url (an agent's avatar): its etag,
 * when it was last fetched and whether that fetch worked.
 */
public class CachedAvatar {
    public final String url;
    public final String etag;
    /** When the url was last fetched (ms). */
    public final long timestamp;
    public final boolean lastFetchSucceeded;
    /** The last fetch failed, so the url is fetched again even while its copy is fresh. */
    public final boolean refreshRequired;

    public CachedAvatar(String url, String etag, long timestamp, boolean lastFetchSucceeded) {
        this.url = url;
        this.etag = etag;
        this.timestamp = timestamp;
        this.lastFetchSucceeded = lastFetchSucceeded;
        this.refreshRequired = !lastFetchSucceeded;
    }
}
