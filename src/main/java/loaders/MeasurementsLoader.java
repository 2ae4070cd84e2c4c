package loaders;

import app.data.TimelineRepository;

/**
 * The source of ActionDispatcher kind 23: it holds the timeline repository, whose timelines (each
 * with its recent items, as getTimelineDisplayItems gives them) that kind emits as one list.
 */
public final class MeasurementsLoader {
    public final TimelineRepository repository;

    public MeasurementsLoader(TimelineRepository repository) {
        this.repository = repository;
    }
}
