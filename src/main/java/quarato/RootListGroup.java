/*
 * Intent group with a title and a list of root nodes, plus the key and enabled flag from the base
 * class.
 */
package quarato;

import java.util.List;

public class RootListGroup extends IntentGroup {
    public final String title;
    public final List<RootNode> roots;

    public RootListGroup(String key, String title, boolean enabled, List<RootNode> roots) {
        super(key, enabled);
        this.title = title;
        this.roots = roots;
    }
}
