/*
 * Enums for storage permission states and read or write permission kinds.
 */
package app.core;

public interface StoragePermissions {

    enum PermissionStatus {
        AVAILABLE,
        UNAVAILABLE,
        REQUESTABLE
    }

    enum PermissionType {
        READ_STORAGE,
        WRITE_STORAGE
    }

}
