package app.core;

import android.util.Pair;

import app.faq.sync.FaqList;
import app.request.Request2;
import app.trie.IndexNode;

import java.util.List;
import java.util.Locale;

/**
 * Builds the FAQ search index of a ServiceHub: every word of each FAQ's title, tags and body goes
 * into a trie with how often it occurs in that FAQ and the code of the field it came from (title
 * 20, tags 30, body 10; Request2 weighs them), then Request2 collects the words with their weights
 * into the hub's IndexStore.
 */
public class FaqIndexRunnable implements Runnable {
    static final int SOURCE_TITLE = 20;
    static final int SOURCE_TAGS = 30;
    static final int SOURCE_BODY = 10;

    public final ServiceHub serviceHub;

    public FaqIndexRunnable(ServiceHub serviceHub) {
        this.serviceHub = serviceHub;
    }

    @Override
    public void run() {
        List<FaqList> faqs = serviceHub.getFaqs();
        // Kind 1: payload is the trie's root, data gathers the collected words.
        Request2 builder = new Request2(faqs.size());
        IndexNode root = (IndexNode) builder.payload;
        int longest = 0;
        for (int index = 0; index < faqs.size(); index++) {
            FaqList faq = faqs.get(index);
            longest = Math.max(longest, addText(root, index, faq.title, SOURCE_TITLE));
            if (faq.tags != null) {
                for (String tag : faq.tags) {
                    longest = Math.max(longest, addText(root, index, tag, SOURCE_TAGS));
                }
            }
            longest = Math.max(longest, addText(root, index, faq.body, SOURCE_BODY));
        }
        builder.name = serviceHub.indexStore;
        char[] buf = new char[longest + 2];
        // The root holds no letter: its children start the words.
        for (IndexNode child : root.children) {
            builder.collectWords(child, buf, 0);
        }
        serviceHub.indexStore.saveNodes((List) builder.data);
        ((List) builder.data).clear();
    }

    /** Adds each word of text; returns the length of the longest. */
    static int addText(IndexNode root, int faqIndex, String text, int source) {
        if (text == null) {
            return 0;
        }
        int longest = 0;
        for (String word : com.helpshift.support.d_2.a.split(text.toLowerCase(Locale.ROOT))) {
            if (word.isEmpty()) {
                continue;
            }
            longest = Math.max(longest, word.length());
            IndexNode node = root;
            for (int i = 0; i < word.length(); i++) {
                node = child(node, word.charAt(i));
            }
            node.isWordEnd = true;
            Pair<Integer, Integer> seen = node.occurrences.get(faqIndex);
            // A word met again counts once more and keeps the highest-coded field it came from.
            int count = seen == null ? 1 : seen.first + 1;
            int field = seen == null ? source : Math.max(seen.second, source);
            node.occurrences.put(faqIndex, new Pair<>(count, field));
        }
        return longest;
    }

    static IndexNode child(IndexNode node, char letter) {
        for (IndexNode child : node.children) {
            if (child.letter == letter) {
                return child;
            }
        }
        IndexNode child = new IndexNode(letter);
        node.children.add(child);
        return child;
    }
}
