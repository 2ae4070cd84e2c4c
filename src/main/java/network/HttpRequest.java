package network;

import app.core.AccountContext;
import app.core.SupportComponents;
import app.environment.ChatEnvironment;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.request.Param;
import app.request.RequestPart;

import requests.AnalyticsRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Posts a request's fields, form-encoded, to path on the helpdesk's domain (the one the install
 * gave, SupportComponents.domain) and returns the status, body and headers as they came. Whether
 * the status is a success is for the wrappers to judge (ApiClientWrapper).
 */
public class HttpRequest implements EventSender {
    public static final int TIMEOUT_MILLIS = 30000;

    public final String path;
    public final ChatEnvironment environment;
    public final AccountContext platform;

    public HttpRequest(String path, ChatEnvironment environment, AccountContext platform) {
        this.path = path;
        this.environment = environment;
        this.platform = platform;
    }

    /**
     * The domain with its scheme: as given when it names one, else http for a loopback host (a
     * server on this machine) and https for any other.
     */
    public String getUrl() {
        String domain = platform instanceof SupportComponents ? ((SupportComponents) platform).domain : null;
        if (domain == null || domain.trim().isEmpty()) {
            throw new AppException(null, ConversationErrorType.UNKNOWN_HOST, "No helpdesk domain installed");
        }
        domain = domain.trim();
        if (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        if (!domain.contains("://")) {
            boolean loopback = domain.startsWith("localhost") || domain.startsWith("127.") || domain.startsWith("[::1]");
            domain = (loopback ? "http://" : "https://") + domain;
        }
        return domain + path;
    }

    public static String encode(Map<String, String> fields) {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            if (field.getKey() == null || field.getValue() == null) {
                continue;
            }
            if (body.length() > 0) {
                body.append('&');
            }
            body.append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8))
                    .append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
        }
        return body.toString();
    }

    @Override
    public RequestPart makeRequest(AnalyticsRequest request) {
        return post(getUrl(), encode(request.data));
    }

    /** Posts the form body to the url; transport failures become AppExceptions of the matching type. */
    public static RequestPart post(String url, String body) {
        return send(url, "application/x-www-form-urlencoded; charset=utf-8",
                out -> out.write(body.getBytes(StandardCharsets.UTF_8)));
    }

    /** What a POST sends as its body. */
    protected interface BodyWriter {
        void write(OutputStream out) throws IOException;
    }

    /** How a request sets its method, headers and body on the opened connection. */
    public interface ConnectionSetup {
        void apply(HttpURLConnection connection) throws IOException;
    }

    /** Posts what writer writes, as contentType, to the url; transport failures become AppExceptions. */
    protected static RequestPart send(String url, String contentType, BodyWriter writer) {
        return exchange(url, connection -> {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", contentType);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                writer.write(out);
            }
        });
    }

    /**
     * Opens the url (JSON accepted), lets setup send the request and reads the answer: status, body
     * and headers; transport failures become AppExceptions.
     */
    public static RequestPart exchange(String url, ConnectionSetup setup) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept", "application/json");
            setup.apply(connection);
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String answer = in == null ? null : read(in);
            List<Param> headers = new ArrayList<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    headers.add(new Param(header.getKey(), header.getValue().get(0)));
                }
            }
            return new RequestPart(status, answer, headers);
        } catch (UnknownHostException e) {
            throw AppException.wrapWithType(e, ConversationErrorType.UNKNOWN_HOST);
        } catch (SSLPeerUnverifiedException e) {
            throw AppException.wrapWithType(e, ConversationErrorType.SSL_PEER_UNVERIFIED);
        } catch (SSLHandshakeException e) {
            throw AppException.wrapWithType(e, ConversationErrorType.SSL_HANDSHAKE);
        } catch (IOException e) {
            throw AppException.wrapWithType(e, ConversationErrorType.NO_CONNECTION);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toString(StandardCharsets.UTF_8.name());
        }
    }
}
