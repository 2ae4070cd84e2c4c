package app.indexstore;

import app.searchindex.SearchNode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The FAQ search index as it is built: each saved word with its weights, a later save replacing an earlier. */
public class IndexStore {
    private final Map<String, SearchNode> nodes = new HashMap<>();

    public synchronized void saveNodes(List<SearchNode> batch) {
        for (SearchNode node : batch) {
            nodes.put(node.word, node);
        }
    }

    /** The saved word, or null when the index holds no such word. */
    public synchronized SearchNode getNode(String word) {
        return nodes.get(word);
    }
}
