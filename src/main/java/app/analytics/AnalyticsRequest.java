package app.analytics;

import app.clinical.Momentum;
import app.device2.DeviceManager;
import app.device3.BleSession;
import app.fensalor.TimelineItemRepository;
import app.fensalor.TimelineRepository;
import app.fever.FeverTimelineProvider;
import app.momentum.data.MomentumScheduler;
import app.momentum.data.MomentumStore;
import com.peldero.bfc.momentum.trigger.FeverMomentumData;
import fever.timeline.TimelineProvider;

/**
 * Keeps a timeline's fever cards in step with its readings. The device manager is the one built
 * with the momentum type catalog, the timeline and reading stores and the BLE session, which are
 * what the fever cards are built from.
 */
public final class AnalyticsRequest {
    public final MomentumScheduler momentumScheduler;
    public final MomentumStore momentumStore;
    public final DeviceManager deviceManager;
    private String movedReadingUuid;
    private String movedFromTimelineUuid;

    public AnalyticsRequest(MomentumScheduler momentumScheduler, MomentumStore momentumStore, DeviceManager deviceManager) {
        this.momentumScheduler = momentumScheduler;
        this.momentumStore = momentumStore;
        this.deviceManager = deviceManager;
    }

    /** Builds the timeline's fever cards from its readings and adds the new ones. */
    public void generateEvent(String timelineUuid) {
        momentumScheduler.applyUpdates(new FeverTimelineProvider(
                (TimelineProvider) deviceManager.getPrimary(),
                (TimelineItemRepository) deviceManager.getThird(),
                (TimelineRepository) deviceManager.getSecond(),
                momentumStore, timelineUuid,
                (BleSession) deviceManager.getSixth(), momentumScheduler));
    }

    /** A viewed timeline shows cards for its latest readings. */
    public void markViewed(String timelineUuid) {
        generateEvent(timelineUuid);
    }

    /** The fever cards depend on the profile's age, so they are built again. */
    public void onProfileUpdated(String timelineUuid) {
        generateEvent(timelineUuid);
    }

    /** Notes a reading leaving a timeline; setTargetTimeline moves its cards. */
    public void moveItem(String readingUuid, String fromTimelineUuid) {
        movedReadingUuid = readingUuid;
        movedFromTimelineUuid = fromTimelineUuid;
    }

    /** Moves the cards of the reading noted by moveItem to the given timeline. */
    public void setTargetTimeline(String timelineUuid) {
        if (movedFromTimelineUuid == null) return;
        for (Momentum m : momentumStore.getTimelineList(movedFromTimelineUuid)) {
            FeverMomentumData data = FeverMomentumData.Companion.fromJson(m.getDataJson() == null ? "" : m.getDataJson());
            if (data != null && movedReadingUuid.equals(data.getTemperatureMeasurementUuid())) {
                momentumStore.save(new Momentum(m.getUuid(), m.getType(), m.getPriorityScore(), m.getCreationTimestamp(),
                        m.isActive(), m.getDismissTimestamp(), timelineUuid, m.getDataJson()));
            }
        }
        movedReadingUuid = null;
        movedFromTimelineUuid = null;
    }
}
