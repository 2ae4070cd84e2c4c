/*
 * Intent group with a title and a list of root nodes; the key and enabled flag live in the base.
 */
package quarato;

import java.util.List;

public class RootGroup extends IntentGroup {
    public final String title;
    public final List<RootNode> roots;

    public RootGroup(String key, String title, boolean enabled, List<RootNode> roots) {
        super(key, enabled);
        this.title = title;
        this.roots = roots;
    }
}
