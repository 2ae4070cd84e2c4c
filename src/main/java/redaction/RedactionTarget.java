/*
 * Kinds of target a redaction entry can apply to.
 */
package redaction;

public enum RedactionTarget {
    USER,
    CONVERSATION
}
