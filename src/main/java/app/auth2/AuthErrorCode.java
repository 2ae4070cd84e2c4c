/*
 * Enumerates two authentication error causes, each carrying a fixed integer code returned by
 * getValue.
 */
package app.auth2;

public enum AuthErrorCode {
    AUTH_TOKEN_NOT_PROVIDED(0),
    INVALID_AUTH_TOKEN(1);

    AuthErrorCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    private int value;
}
