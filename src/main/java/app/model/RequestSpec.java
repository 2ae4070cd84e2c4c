package app.model;

/**
 * One file download as DownloadManager passes it to its tasks: title keys the download (its
 * listeners and the cache of downloaded files), isExternal tells a file on an outside host (fetched
 * as it is) from one on the helpdesk's own (whose request is signed), subtitle and url are what the
 * caller's ErrorReport carried besides.
 */
public class RequestSpec {
    public final String title;
    public final boolean isExternal;
    public final String subtitle;
    public final String url;

    public RequestSpec(String title, boolean isExternal, String subtitle, String url) {
        this.title = title;
        this.isExternal = isExternal;
        this.subtitle = subtitle;
        this.url = url;
    }

    /**
     * The address the file is fetched from: the first of url, subtitle and title that is a web
     * address (callers put it in different places), else title.
     */
    public String sourceUrl() {
        for (String candidate : new String[]{url, subtitle, title}) {
            if (candidate != null && (candidate.startsWith("http://") || candidate.startsWith("https://"))) {
                return candidate;
            }
        }
        return title;
    }
}
