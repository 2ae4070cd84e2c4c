package app.trie;

import android.util.Pair;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * One letter of the FAQ search trie. A node that ends a word holds where the word occurs: by FAQ
 * index, the number of times (first) and the code of the field it came from (second), which
 * app.request.Request2 weighs when it collects the words (code 20 five times, 30 three times).
 */
public class IndexNode {
    public final char letter;
    public boolean isWordEnd;
    public List<IndexNode> children = new ArrayList<>();
    public SparseArray<Pair<Integer, Integer>> occurrences = new SparseArray<>();

    public IndexNode(char letter) {
        this.letter = letter;
    }
}
