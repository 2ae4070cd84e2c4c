/*
 * Intent node that always reports ROOT_INTENT; the given group name becomes its text.
 */
package quarato;

public class RootNode extends IntentNode {

    public RootNode(long nodeId, String groupName) {
        super(nodeId, groupName);
    }

    @Override
    public IntentType getIntent() {
        return IntentType.ROOT_INTENT;
    }

}
