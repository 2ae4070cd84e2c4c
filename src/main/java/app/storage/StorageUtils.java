package app.storage;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/** Whether a file the chat refers to can still be read: a file path, or a content uri the user picked. */
public final class StorageUtils {
    private StorageUtils() {
    }

    public static boolean isFileAvailable(Context context, String path) {
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        if (path.startsWith("content://")) {
            try (InputStream stream = context.getContentResolver().openInputStream(Uri.parse(path))) {
                return stream != null;
            } catch (Exception e) {
                return false;
            }
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }
}
