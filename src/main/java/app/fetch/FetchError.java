/*
 * Lists fetch errors; its one constant names a failure to fetch the active user.
 */
package app.fetch;

public enum FetchError {
    FETCH_ACTIVE_USER_ERROR
}
