/*
 * A lone GENERIC error type, a separate enum from GeneralError.
 */
package app.error;

public enum CommonError implements ErrorType {
    GENERIC
}
