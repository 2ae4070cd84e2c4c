package app.util;

/** Checks on the local paths of the chat's files. */
public final class PathUtils {
    private PathUtils() {
    }

    /** No path is set yet (the file is not on the device). */
    public static boolean isEmptyPath(String path) {
        return path == null || path.trim().isEmpty();
    }
}
