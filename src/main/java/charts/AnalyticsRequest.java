package charts;

import ble.device.TimelineAgeBucket;

/**
 * The fever trend graph's loader: the timeline repository it reads the profile from (an
 * app.data.TimelineRepository) and the chart builder (an app.data.GlucoseChartBuilder). Loading a
 * chart (MultiTask kind 18) keeps the profile's age bucket here, so the graph draws its fever
 * ranges for that age.
 */
public class AnalyticsRequest {
    public final Object timelineRepository;
    public final Object chartBuilder;
    /** The age bucket of the timeline last loaded; null before the first load. */
    public TimelineAgeBucket ageBucket;

    public AnalyticsRequest(Object timelineRepository, Object chartBuilder) {
        this.timelineRepository = timelineRepository;
        this.chartBuilder = chartBuilder;
    }
}
