/*
 * Serves three roles, chosen by the constructor and recorded in kind, and the untyped fields
 * change meaning with the role. The three roles are an HTTP request description, a word trie
 * turned into weighted search nodes saved in batches, and a text line split into name, number and
 * rest. In the trie role, collectWords walks the trie depth first, buildNode scores each word end,
 * and each batch over 1000 nodes is saved to the index store held in name.
 */
package app.request;

import android.util.Pair;
import android.util.SparseArray;

import app.indexstore.IndexStore;
import app.searchindex.SearchNode;
import app.trie.IndexNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

public class Request2 {
    // Tells which constructor built this instance: 0, 1 or 2.
    public final int kind;

    public Object payload;
    public Object name;
    public Object data;
    public int size;

    /**
     * Role 0: payload holds the method, name the URL, data the parameter list and size the
     * version.
     */
    public Request2(HttpMethod method, String url, List<Param> params, int version) {
        this.kind = 0;
        this.payload = method;
        this.name = url;
        this.data = params;
        this.size = version;
    }

    // Weights each occurrence by its relative frequency, the inverse document frequency and its source.
    public SearchNode buildNode(String word, IndexNode node) {
        int sourceCount = -1;
        int maxWeight = 0;

        for (int i = 0; i < node.occurrences.size(); ++i) {
            maxWeight = Math.max(maxWeight, node.occurrences.valueAt(i).first);
        }
        int totalIds = node.occurrences.size();
        HashMap<Integer, Double> weights = new HashMap<>();

        SparseArray<Pair<Integer, Integer>> sources = node.occurrences;
        for (int i = 0; i < sources.size(); ++i) {
            int idx = sources.keyAt(i);
            Pair<Integer, Integer> source = sources.valueAt(i);
            // Example: occurrences {7: (2, 20), 9: (4, 10)} with size 100 give maxWeight 4 and idf
            // log10(50) ≈ 1.70. Id 7 then weighs 0.5 × 1.70 × 5 ≈ 4.25, id 9 weighs 1 × 1.70 × 1 ≈
            // 1.70, and the returned source is 20.
            double w_ = (double) source.first / maxWeight;
            double idf = Math.log10((double) size / totalIds);
            // The value is not used.
            Pattern pattern = com.helpshift.support.d_2.a;
            w_ = w_ * idf * (source.second == 20 ? 5 : source.second == 30 ? 3 : 1);
            weights.put(idx, w_);
            sourceCount = Math.max(sourceCount, source.second);
        }
        // Occurrences are dropped once scored, so each node can be built only once.
        node.occurrences = null;
        return new SearchNode(word, sourceCount, weights);
    }

    public void collectWords(IndexNode node, char[] buf, int len) {
        if (node == null) {
            return;
        }
        // buf holds the letters on the path from the walk's start, so it must be at least as long
        // as the deepest path.
        buf[len] = node.letter;
        if (node.isWordEnd) {
            SearchNode entry = buildNode(new String(buf, 0, len + 1), node);
            ((List) this.data).add(entry);
            // Flushes once the batch passes 1000 entries; entries left below that stay in data for
            // the caller.
            if (((List) this.data).size() > 1000) {
                ((IndexStore) this.name).saveNodes((List) this.data);
                ((List) this.data).clear();
            }
        }
        for (IndexNode child : node.children) {
            collectWords(child, buf, len + 1);
        }
        // Children are released after the visit, so a subtree can be walked only once.
        node.children = null;
    }

    @Override
    public String toString() {
        // Role 2 returns the text it was parsed from, and roles 0 and 1 use Object's default form.
        switch (kind) {
            case 1:
            default:
                return super.toString();
            case 2:
                return (String) data;
        }
    }

    /**
     * Role 1: size is the total used as the idf numerator, payload is the trie root, and data is
     * the output list.
     */
    public Request2(int version) {
        this.kind = 1;
        this.size = version;
        this.payload = new IndexNode('\0');
        this.data = new ArrayList<SearchNode>();
    }

    public Request2(String text) {
        this.kind = 2;
        // Splits on runs of spaces into at most three parts, so the third keeps its inner spaces:
        // "abc 12 x y" gives name "abc", size 12 and payload "x y". A second part that is not a
        // number throws NumberFormatException.
        String[] parts = text.split(" +", 3);
        if (parts.length < 2) {
            throw new IllegalArgumentException();
        }
        this.name = parts[0];
        this.size = Integer.parseInt(parts[1]);
        this.payload = parts.length == 3 ? parts[2] : null;
        this.data = text;
    }
}
