/*
 * Immutable record of one stored redaction: its local id, current state and target type.
 */
package redaction;

public class RedactionEntry {
    public final long localId;
    public final RedactionState state;
    public final RedactionTarget type;

    public RedactionEntry(final long localId, final RedactionState state, final RedactionTarget type) {
        this.localId = localId;
        this.state = state;
        this.type = type;
    }
}
