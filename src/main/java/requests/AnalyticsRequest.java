package requests;

import java.util.HashMap;
import java.util.Map;

/**
 * Two roles under one name, as the callers use it. A helpdesk server call: its form fields
 * (network.HttpRequest posts them). And where the reminders screen reads one timeline's reminders
 * from (CallbackAdapter kind 3 loads them, after cancelling the alarms of reminders that are gone):
 * the reminder service and the alarm manager, which the loader casts; the screen sets timelineId before it loads; with none set the list is empty.
 */
public class AnalyticsRequest {
    public final Map<String, String> data;
    public final Object service;
    public final Object notificationManager;
    public String timelineId;
    /** The medication search (CallbackAdapter kind 20) reads the service as the repository it searches. */
    public final Object repository;

    public AnalyticsRequest(Map<String, String> data) {
        this.data = data != null ? data : new HashMap<>();
        this.service = null;
        this.notificationManager = null;
        this.repository = null;
    }

    public AnalyticsRequest(Object service, Object notificationManager) {
        this.data = new HashMap<>();
        this.service = service;
        this.notificationManager = notificationManager;
        this.repository = service;
    }

    /**
     * The reminders screen's delete (ActionDispatcher code 20) reads the two services under these
     * names: the notification manager cancels and reschedules the alarms, the reminder service
     * holds the rows.
     */
    public Object getAlarmScheduler() {
        return notificationManager;
    }

    public Object getReminderService() {
        return service;
    }
}
