package app.environment;

import app.analytics.AnalyticsEventType;

import java.util.Map;

/**
 * The host app's listener for the helpdesk's events (a message sent, the app reviewed). The calls
 * the helpdesk makes on it do nothing unless the app hands in a listener of its own; this app
 * hands in none (the callers only check that one is there).
 */
public class HelpdeskDelegate {
    /** An event of the helpdesk's, with its data (may be null). */
    public void onEvent(AnalyticsEventType type, Map<String, Object> data) {
    }
}
