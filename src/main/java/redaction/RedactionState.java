/*
 * Redaction stages; RedactionJob stores their ordinals, so this order matters.
 */
package redaction;

public enum RedactionState {
    PENDING,
    IN_PROGRESS,
    COMPLETED,
}
