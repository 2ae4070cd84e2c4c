/*
 * Intent group holding a title, an update time and its leaf nodes, with the key and enabled flag
 * kept by the base class.
 */
package quarato;

import java.util.List;

public class LeafGroup extends IntentGroup {
    public final List<LeafNode> leaves;
    public final long updatedAt;
    public final String title;

    public LeafGroup(String key, String title, boolean enabled, long updatedAt, List<LeafNode> leaves) {
        super(key, enabled);
        this.title = title;
        this.updatedAt = updatedAt;
        this.leaves = leaves;
    }
}
