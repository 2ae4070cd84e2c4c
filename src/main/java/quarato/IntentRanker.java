/*
 * Ranks intent candidates in three steps. softmax turns raw scores into probabilities,
 * sortByScoreDescending pairs them with their names highest first, and selectTopIntents keeps the
 * leading run. The methods share no state, so callers chain them in that order.
 */
package quarato;

import androidx.core.util.Pair;
import users.SupportUserStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IntentRanker {
    public SupportUserStore store;

    public IntentRanker(SupportUserStore store) {
        this.store = store;
    }

    // Takes items in order until the accumulated score reaches the limit, at most `range` items.
    public final List<Pair<String, Double>> selectTopIntents(List<Pair<String, Double>> items, int range, double limit) {
        double scoreSum = 0;
        int itemLen = Math.min(items.size(), range);
        List<Pair<String, Double>> results = new ArrayList<>();

        for (int i = 0; i < itemLen; i++) {
            Pair<String, Double> intentProbability = items.get(i);
            results.add(intentProbability);
            scoreSum += intentProbability.second;
            // The item that pushes the sum to or past the limit is still kept; e.g. scores 0.5,
            // 0.3, 0.2 with limit 0.7 give the first two, since 0.5 + 0.3 = 0.8.
            if (scoreSum >= limit) {
                break;
            }
        }

        return results;
    }

    public final List<Double> softmax(List<Double> numbers) {
        // Subtracting the max keeps every exponent at or below zero, so Math.exp cannot overflow;
        // e.g. 1, 2, 3 become -2, -1, 0, then 0.135, 0.368, 1, normalized to about 0.09, 0.24,
        // 0.67. An empty list makes Collections.max throw.
        Double max = Collections.max(numbers);

        List<Double> numbersSub = new ArrayList<>();
        for (Double n : numbers) {
            numbersSub.add(n - max);
        }

        List<Double> numbersExp = new ArrayList<>();
        for (Double n : numbersSub) {
            numbersExp.add(Math.exp(n));
        }

        final Double[] numbersSum = {0.0};
        for (Double n : numbersExp) {
            numbersSum[0] = numbersSum[0] + n;
        }

        if (numbersSum[0].equals(0.0)) {
            return numbersExp;
        } else {
            List<Double> numbersNorm = new ArrayList<>();
            for (Double n : numbersExp) {
                numbersNorm.add(n / numbersSum[0]);
            }

            return numbersNorm;
        }
    }

    public final List<Pair<String, Double>> sortByScoreDescending(List<Double> scores, List<String> values) {
        // Scores and values are matched by index, so lists of different lengths yield an empty
        // list rather than a partial pairing.
        if (scores.size() != values.size()) {
            return new ArrayList<>();
        }

        int count = scores.size();
        List<Pair<String, Double>> sortedScores = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            sortedScores.add(new Pair<>(values.get(i), scores.get(i)));
        }
        // Collections.sort is stable, so pairs with equal scores keep their input order.
        Collections.sort(sortedScores, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                Pair<String, Double> a = (Pair<String, Double>) o;
                Pair<String, Double> b = (Pair<String, Double>) t1;
                if (a.second.equals(b.second)) {
                    return 0;
                } else {
                    return a.second > b.second ? -1 : 1;
                }
            }
        });

        return sortedScores;
    }
}
