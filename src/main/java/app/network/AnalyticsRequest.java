package app.network;

import app.core.AccountContext;
import app.core.PollerMerger;
import app.core.SupportComponents;
import app.environment.ChatEnvironment;
import app.error.AppException;
import app.request.Param;
import app.request.RequestPart;
import network.ApiClientWrapper;
import network.HttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Two roles under one name, as the FAQ tasks use it (like requests.AnalyticsRequest): a request's
 * fields with its extra headers (s), and a GET of path on the helpdesk's domain (FaqHelper.a),
 * which sends a request's fields as the query and fails with the status's error type unless the
 * server answers 2xx; the route's ETag (SupportComponents.getPollerMerger) goes with it, so an
 * unchanged answer comes as 304.
 */
public class AnalyticsRequest extends requests.AnalyticsRequest implements app.http.EventSender {
    /** Extra headers to send (Accept-Language); none when null. */
    public Map<String, String> s;
    public final String path;
    public final ChatEnvironment environment;
    public final AccountContext platform;

    public AnalyticsRequest(Map<String, String> data) {
        super(data);
        this.path = null;
        this.environment = null;
        this.platform = null;
    }

    public AnalyticsRequest(String path, ChatEnvironment environment, AccountContext platform) {
        super(new HashMap<>());
        this.path = path;
        this.environment = environment;
        this.platform = platform;
    }

    @Override
    public RequestPart makeRequest(requests.AnalyticsRequest request) {
        return d(request);
    }

    /** GETs path with the request's fields as the query; the answer as HttpRequest gives it. */
    public RequestPart d(requests.AnalyticsRequest request) {
        String url = new HttpRequest(path, environment, platform).getUrl();
        String query = HttpRequest.encode(request.data);
        if (!query.isEmpty()) {
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        Map<String, String> headers = new HashMap<>();
        if (request instanceof AnalyticsRequest && ((AnalyticsRequest) request).s != null) {
            headers.putAll(((AnalyticsRequest) request).s);
        }
        PollerMerger etags = platform instanceof SupportComponents ? ((SupportComponents) platform).getPollerMerger() : null;
        String etag = etags != null ? etags.get(path) : null;
        if (etag != null) {
            headers.put("If-None-Match", etag);
        }
        RequestPart response = get(url, headers);
        int status = response.position;
        if (status >= 200 && status < 300) {
            if (etags != null) {
                for (Param header : response.params) {
                    if ("ETag".equalsIgnoreCase(header.name)) {
                        etags.B(path, header.value);
                    }
                }
            }
            return response;
        }
        throw new AppException(null, ApiClientWrapper.errorFor(status), "Helpdesk server answered " + status);
    }

    private static RequestPart get(String url, Map<String, String> headers) {
        return HttpRequest.exchange(url, connection -> {
            connection.setRequestMethod("GET");
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
        });
    }
}
