package app.files;

import java.io.File;

/** The helpdesk's checks on files it keeps on the device (attachments, screenshots, card images). */
public final class FileUtils {
    private FileUtils() {
    }

    /** Whether a file is at the path and can be read. */
    public static boolean isFileReadable(String path) {
        if (path == null || path.trim().isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    /** The file at the path, or null when there is none. */
    public static File getExistingFile(String path) {
        if (path == null || path.trim().isEmpty()) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? file : null;
    }
}
