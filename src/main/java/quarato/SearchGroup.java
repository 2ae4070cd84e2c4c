/*
 * Intent group with a title and search nodes; the constructor's leaves argument is stored as
 * searches.
 */
package quarato;

import java.util.List;

public class SearchGroup extends IntentGroup {
    public final List<SearchNode> searches;
    public final String title;

    public SearchGroup(String key, String title, boolean enabled, List<SearchNode> leaves) {
        super(key, enabled);
        this.title = title;
        this.searches = leaves;
    }
}
