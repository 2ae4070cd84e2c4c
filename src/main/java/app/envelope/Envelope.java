/*
 * Serializable holder of an analytics event type, an extras map and a tag; the constructor's id
 * argument is not stored.
 */
package app.envelope;

import java.io.Serializable;
import java.util.Map;

import app.analytics.AnalyticsEventType;

public class Envelope implements Serializable {

    public final AnalyticsEventType type;
    public final Map<String, Object> extras;
    public final String tag;

    public Envelope(String id, AnalyticsEventType type, Map<String, Object> extras, String tag) {
        this.type = type;
        this.extras = extras;
        this.tag = tag;
    }
}
