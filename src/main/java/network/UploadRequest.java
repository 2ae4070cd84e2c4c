package network;

import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.request.Param;
import app.request.RequestPart;

import requests.AnalyticsRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

/**
 * Posts a request's fields with a file, as multipart/form-data, to path on the helpdesk's domain
 * (as HttpRequest does for plain forms). The fields name the file: filePath is read from disk and
 * sent as the "screenshot" part under originalFileName (or the file's own name); the other fields
 * go as text parts. A file that can't be read fails with SCREENSHOT_UPLOAD_ERROR.
 */
public class UploadRequest extends HttpRequest {
    public static final String FILE_FIELD = "filePath";
    public static final String FILE_NAME_FIELD = "originalFileName";
    public static final String FILE_PART = "screenshot";

    public UploadRequest(String path, ChatEnvironment environment, AccountContext platform) {
        super(path, environment, platform);
    }

    @Override
    public RequestPart makeRequest(AnalyticsRequest request) {
        Map<String, String> fields = request.data;
        String filePath = fields.get(FILE_FIELD);
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.canRead()) {
            throw new AppException(null, ConversationErrorType.SCREENSHOT_UPLOAD_ERROR, "Screenshot file can't be read");
        }
        String fileName = fields.get(FILE_NAME_FIELD);
        if (fileName == null || fileName.trim().isEmpty()) {
            fileName = file.getName();
        }
        String boundary = "----" + UUID.randomUUID();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(getUrl()).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                for (Map.Entry<String, String> field : fields.entrySet()) {
                    if (field.getKey() == null || field.getValue() == null || FILE_FIELD.equals(field.getKey())) {
                        continue;
                    }
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                            + "\"\r\n\r\n" + field.getValue() + "\r\n");
                }
                String mime = URLConnection.guessContentTypeFromName(fileName);
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + FILE_PART
                        + "\"; filename=\"" + fileName.replace("\"", "") + "\"\r\nContent-Type: "
                        + (mime != null ? mime : "application/octet-stream") + "\r\n\r\n");
                try (InputStream in = new FileInputStream(file)) {
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = in.read(chunk)) != -1) {
                        out.write(chunk, 0, n);
                    }
                }
                write(out, "\r\n--" + boundary + "--\r\n");
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            String answer = null;
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = stream.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    answer = buffer.toString(StandardCharsets.UTF_8.name());
                }
            }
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

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
