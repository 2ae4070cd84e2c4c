/*
 * Supplies GENERIC, the default type that AppException wrapping assigns.
 */
package app.error;

public enum GeneralError implements ErrorType {
    GENERIC
}
