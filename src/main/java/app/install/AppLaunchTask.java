/*
 * Records an app-start analytics event and then either sends the pending app-launch events at once
 * or stores the new event for a later sync. The shared AnalyticsEventManager on Core holds the
 * in-memory event list, the config settings and a key-value store of unsent events. Stored events
 * are merged into memory before the new event is added, so a send also carries them.
 */
package app.install;

import analytics.AnalyticsEventManager;

import app.config.ObservableRecord;
import app.envelope.Envelope;
import app.analytics.AnalyticsEventType;
import app.task.BaseTask;
import app.validate.CollectionUtils;

import storage.KeyValueSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AppLaunchTask extends BaseTask {
    public final Core ctx;

    public AppLaunchTask(Core core) {
        super(4);
        this.ctx = core;
    }

    @Override
    public void run() {
        AnalyticsEventManager manager = ctx.analytics;
        ObservableRecord user = ctx.userStore.current();
        // When this config key is enabled the task returns before anything is merged, added,
        // stored or sent.
        if (manager.config.isEnabled("disableAppLaunchEvent")) {
            return;
        }
        // Stored unsent events are merged in only when the in-memory list is empty.
        if (!CollectionUtils.isNotEmpty(manager.events)) {
            List<Envelope> unsentEvents = manager.keyValueStore.getUnsentAppLaunchEvents();
            manager.events.addAll(unsentEvents);
        }
        String eventId = UUID.randomUUID().toString();
        // Epoch time in seconds with a fractional part, for example 5,250 ms gives 5.25 before
        // formatting.
        String timestamp = AnalyticsEventManager.timestampFormat.format(Double.valueOf(System.currentTimeMillis() / 1000.0D));
        Envelope event = new Envelope(eventId, AnalyticsEventType.APP_START, null, timestamp);
        manager.events.add(event);

        // Math.abs keeps the gap positive if the clock moved back since the last recorded send.
        long elapsed = Math.abs(System.currentTimeMillis()
                - manager.config.settings.getLong("lastSuccessfulAppLaunchEventTime", Long.valueOf(0L)).longValue());
        long syncInterval = SettingsLongReader.readLong(0L, manager.config.settings, "periodicSyncAppLaunchEventInterval");
        boolean intervalElapsed = elapsed >= syncInterval;
        long readLong = SettingsLongReader.readLong(0L, manager.config.settings, "lastSuccessfulAppLaunchEventTime");
        long currentTimeMillis = System.currentTimeMillis();
        // Compares whole-day counts since the epoch: a last send at 86,399,999 ms and now at
        // 86,400,001 ms give days 0 and 1, so this is true although only 2 ms passed.
        boolean dayChanged = (readLong / 86400000L == currentTimeMillis / 86400000L) ^ true;
        // Store the event for later unless an immediate sync is due
        boolean adding = !manager.config.settings.getBoolean("activelySyncAppLaunchEvent", Boolean.TRUE)
                && !intervalElapsed
                && !dayChanged;

        // With the active-sync setting at its default of true, adding is false and every launch
        // sends immediately.
        if (adding) {
            KeyValueSettings store = manager.keyValueStore;
            List<Envelope> unsent = store.getUnsentAppLaunchEvents();
            // Storage is capped at 1000 events; past that the event is kept only in the in-memory
            // list.
            if (unsent.size() < 1000) {
                ArrayList<Envelope> updated = new ArrayList<>(unsent);
                updated.add(event);
                ((KeyValueSettings) store.store).setValue("unsent_app_launch_analytics_events", updated);
            }
        } else {
            manager.sendAppLaunchEvent(user);
        }
    }
}
