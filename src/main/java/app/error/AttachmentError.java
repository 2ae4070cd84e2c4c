/*
 * Error types for attachments that cannot be opened or found.
 */
package app.error;

public enum AttachmentError implements ErrorType {
    NO_APPS_FOR_OPENING_ATTACHMENT, FILE_NOT_FOUND
}
