package network;

import app.core.AccountContext;
import app.environment.ChatEnvironment;
import app.error.AppException;
import app.error.ConversationErrorType;
import app.request.RequestPart;

import requests.AnalyticsRequest;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;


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
        String name = fileName;
        return send(getUrl(), "multipart/form-data; boundary=" + boundary, out -> {
            for (Map.Entry<String, String> field : fields.entrySet()) {
                if (field.getKey() == null || field.getValue() == null || FILE_FIELD.equals(field.getKey())) {
                    continue;
                }
                write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + field.getKey()
                        + "\"\r\n\r\n" + field.getValue() + "\r\n");
            }
            String mime = URLConnection.guessContentTypeFromName(name);
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + FILE_PART
                    + "\"; filename=\"" + name.replace("\"", "") + "\"\r\nContent-Type: "
                    + (mime != null ? mime : "application/octet-stream") + "\r\n\r\n");
            try (InputStream in = new FileInputStream(file)) {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    out.write(chunk, 0, n);
                }
            }
            write(out, "\r\n--" + boundary + "--\r\n");
        });
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
