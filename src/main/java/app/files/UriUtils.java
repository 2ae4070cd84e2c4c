package app.files;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

/** Downloaded files kept as content URIs (scoped storage) rather than plain paths. */
public final class UriUtils {
    private UriUtils() {
    }

    /** Whether the text is a URI (content: or file:) rather than a file path. */
    public static boolean isUri(String text) {
        return text != null && (text.startsWith("content://") || text.startsWith("file://"));
    }

    /** Whether the URI can still be opened for reading. */
    public static boolean exists(Context context, String uri) {
        try (ParcelFileDescriptor descriptor = context.getContentResolver().openFileDescriptor(Uri.parse(uri), "r")) {
            return descriptor != null;
        } catch (Exception e) {
            return false;
        }
    }
}
