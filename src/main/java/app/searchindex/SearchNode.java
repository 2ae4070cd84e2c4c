package app.searchindex;

import java.util.Map;

/**
 * One word of the FAQ search index: the highest field code it was found in and its weight in each
 * FAQ, by FAQ index.
 */
public class SearchNode {
    public final String word;
    public final int sourceCount;
    public final Map<Integer, Double> weights;

    public SearchNode(String word, int sourceCount, Map<Integer, Double> weights) {
        this.word = word;
        this.sourceCount = sourceCount;
        this.weights = weights;
    }
}
