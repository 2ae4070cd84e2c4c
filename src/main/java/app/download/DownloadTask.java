package app.download;

import app.config2.EventLogger;
import app.config2.RequestSigner;
import app.config2.StatusListener;
import app.model.RequestSpec;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one file and saves it where the subclass says. Progress goes to progressListener as a
 * percentage (when the size is known); the end goes once to completionListener: success with the
 * saved path or URI, the HTTP status and the content type, or failure with a description and the
 * status (0 when no answer came). A file on the helpdesk's own host (not isExternal) is fetched
 * with the signer's fields added to its query.
 */
public abstract class DownloadTask implements Runnable {
    public static final int TIMEOUT_MILLIS = 30000;

    public final RequestSpec spec;
    public final RequestSigner signer;
    public final StatusListener progressListener;
    public final EventLogger completionListener;

    protected DownloadTask(RequestSpec spec, RequestSigner signer, StatusListener progressListener,
                           EventLogger completionListener) {
        this.spec = spec;
        this.signer = signer;
        this.progressListener = progressListener;
        this.completionListener = completionListener;
    }

    /** Opens where the file goes; saved() then names it. */
    protected abstract OutputStream open(String contentType) throws IOException;

    /** The saved file's path or URI, after the stream is closed. */
    protected abstract String saved();

    /** Removes what a failed download left. */
    protected abstract void discard();

    public String requestUrl() throws Exception {
        String source = spec.sourceUrl();
        if (spec.isExternal || signer == null) {
            return source;
        }
        URL url = new URL(source);
        Map<String, String> fields = new HashMap<>();
        fields.put("uri", url.getPath());
        Map<String, String> signed = signer.sign(fields);
        StringBuilder query = new StringBuilder(url.getQuery() == null ? "" : url.getQuery());
        for (Map.Entry<String, String> field : signed.entrySet()) {
            if ("uri".equals(field.getKey()) || "method".equals(field.getKey()) || field.getValue() == null) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        String base = source.contains("?") ? source.substring(0, source.indexOf('?')) : source;
        return query.length() == 0 ? base : base + "?" + query;
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        int status = 0;
        try {
            connection = (HttpURLConnection) new URL(requestUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                completionListener.log(false, spec.title, "HTTP " + status, status, null);
                return;
            }
            String contentType = connection.getContentType();
            long size = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = open(contentType)) {
                byte[] chunk = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                    done += n;
                    if (size > 0) {
                        int percent = (int) (done * 100 / size);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            progressListener.onStatus(spec.title, percent);
                        }
                    }
                }
            }
            completionListener.log(true, spec.title, saved(), status, contentType == null ? "" : contentType);
        } catch (Exception e) {
            discard();
            completionListener.log(false, spec.title, String.valueOf(e), status, null);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
