package app.core;

import app.faq.sync.FaqList;
import app.searchindex.SearchNode;

import com.helpshift.support.d_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import model.SearchResult;

/**
 * Searches the FAQs of a ServiceHub: the query is split into words as the index was, each word's
 * weights in the FAQs are summed, and the FAQs found are returned best first with the words that
 * matched them.
 */
public class FaqSearch {
    public final ServiceHub serviceHub;

    public FaqSearch(ServiceHub serviceHub) {
        this.serviceHub = serviceHub;
    }

    /**
     * The FAQs that match query, best first; empty when nothing matches or the index is not built.
     * The filter, when given, names the publish ids a result may have.
     */
    public ArrayList<SearchResult> search(String query, d_2.a_2 type, Set<String> filter) {
        ArrayList<SearchResult> results = new ArrayList<>();
        if (query == null) {
            return results;
        }
        List<FaqList> faqs = serviceHub.getFaqs();
        final Map<Integer, Double> scores = new HashMap<>();
        Map<Integer, ArrayList<String>> terms = new HashMap<>();
        Set<String> words = new LinkedHashSet<>();
        for (String word : d_2.a.split(query.toLowerCase(Locale.ROOT))) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        for (String word : words) {
            SearchNode node = serviceHub.indexStore.getNode(word);
            if (node == null) {
                continue;
            }
            for (Map.Entry<Integer, Double> weight : node.weights.entrySet()) {
                Double score = scores.get(weight.getKey());
                scores.put(weight.getKey(), (score == null ? 0 : score) + weight.getValue());
                ArrayList<String> matched = terms.get(weight.getKey());
                if (matched == null) {
                    matched = new ArrayList<>();
                    terms.put(weight.getKey(), matched);
                }
                matched.add(word);
            }
        }
        List<Integer> found = new ArrayList<>(scores.keySet());
        Collections.sort(found, (a, b) -> Double.compare(scores.get(b), scores.get(a)));
        for (Integer index : found) {
            if (index < 0 || index >= faqs.size()) {
                continue;
            }
            FaqList faq = faqs.get(index);
            if (filter != null && !filter.contains(faq.publishId)) {
                continue;
            }
            results.add(new SearchResult(faq.publishId, faq.title, terms.get(index)));
        }
        return results;
    }
}
