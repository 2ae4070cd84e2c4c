/*
 * Intent node that always reports LEAF_INTENT as its type.
 */
package quarato;

public class LeafNode extends IntentNode {

    public LeafNode(long nodeId, String text) {
        super(nodeId, text);
    }

    @Override
    public IntentType getIntent() {
        return IntentType.LEAF_INTENT;
    }
}
