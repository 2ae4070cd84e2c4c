/*
 * Holds one smart-intent model's data: a count, a value range, labels, values and values grouped
 * by label, plus ids and a timestamp that callers set after construction.
 */
package app.draft;

import java.util.List;
import java.util.Map;

public class SmartIntentModel {
    public final Integer count;

    public final List<String> labels;

    public Long localId;

    public final Double maxValue;

    public final Double minValue;

    public long quantityId;

    public final List<Double> values;

    public final Map<String, List<Double>> valuesByLabel;

    /** When the model was last fetched or refreshed (ms); QuaraToManager ages it against its SLA. */
    public long timestamp;

    /**
     * The first Double becomes minValue and the second maxValue; localId stays null and quantityId
     * 0 until assigned.
     */
    public SmartIntentModel(Integer param1Integer, Double param1Double1, Double param1Double2, List<String> param1List, List<Double> param1List1, Map<String, List<Double>> param1Map) {
        this.count = param1Integer;
        this.minValue = param1Double1;
        this.maxValue = param1Double2;
        this.labels = param1List;
        this.values = param1List1;
        this.valuesByLabel = param1Map;
    }
}
