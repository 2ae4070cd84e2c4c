/*
 * Base for intent tree nodes: an id, display text, and the intent type that each subclass reports.
 */
package quarato;

public abstract class IntentNode {
    public final long nodeId;
    public final String text;

    public abstract IntentType getIntent();

    public IntentNode(long nodeId, String name) {
        this.nodeId = nodeId;
        this.text = name;
    }
}
