/*
 * Error type marking sync failure once its maximum limit is reached.
 */
package app.error;

public enum SyncError implements ErrorType {
    SYNC_FAILURE_MAX_LIMIT_REACHED
}
