package app.paths;

import android.net.Uri;
import android.webkit.MimeTypeMap;

import app.core.ServiceRef;
import app.model.RequestSpec;

import java.util.Locale;

/**
 * Names the file a download is saved as: the last segment of its address (only letters, digits,
 * dots, dashes and underscores kept), given the extension of its content type when it has none.
 */
public class PathResolver {
    public final RequestSpec spec;
    public final ServiceRef serviceRef;

    public PathResolver(RequestSpec spec, ServiceRef serviceRef) {
        this.spec = spec;
        this.serviceRef = serviceRef;
    }

    public String getFileName(String contentType) {
        String source = spec.sourceUrl();
        String name = null;
        if (source != null) {
            try {
                name = Uri.parse(source).getLastPathSegment();
            } catch (Exception ignored) {
                // Not a URI: fall back below.
            }
        }
        if (name == null || name.isEmpty()) {
            name = "download_" + Integer.toHexString(source == null ? 0 : source.hashCode());
        }
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        if (!name.contains(".") && contentType != null) {
            String type = contentType.split(";")[0].trim().toLowerCase(Locale.US);
            String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(type);
            if (extension != null) {
                name = name + "." + extension;
            }
        }
        return name;
    }
}
