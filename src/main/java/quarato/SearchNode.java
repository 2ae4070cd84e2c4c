/*
 * Intent node for a search: it keeps a fixed query, a mutable hit count and score, and always
 * reports SEARCH_INTENT.
 */
package quarato;

public class SearchNode extends IntentNode {
    public final String query;
    public int hitCount;
    public Double score;

    public SearchNode(long nodeId, String title, String query) {
        super(nodeId, title);
        this.query = query;
    }

    @Override
    public IntentType getIntent() {
        return IntentType.SEARCH_INTENT;
    }
}
