package medicationhistory;

import java.util.Collections;
import java.util.List;

/**
 * A medication search's state (CallbackAdapter kind 27): the query last searched and the results
 * found for it, stored together so that the shown list matches currentQuery.
 */
public class MedicationsHistory {
    public String currentQuery;
    public final Results results = new Results();

    /** The search's results, replaced as a whole by each finished search. */
    public static final class Results {
        private List<?> items = Collections.emptyList();

        public void update(List<?> items) {
            this.items = items;
        }

        public List<?> getItems() {
            return items;
        }
    }
}
