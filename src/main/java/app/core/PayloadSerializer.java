package app.core;

import app.envelope.Envelope;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Collection;
import java.util.Map;

/**
 * JSON for what the helpdesk sends as one field: a list of analytics events becomes an array of
 * objects (t: the event type, ts: its time in seconds, d: its data, when it has any), a map an
 * object, any other value its JSON form.
 */
public class PayloadSerializer implements StorageProvider {

    @Override
    public String serialize(Object value) {
        return toJson(value).toString();
    }

    public Object toJson(Object value) {
        if (value instanceof Envelope) {
            Envelope event = (Envelope) value;
            JSONObject json = new JSONObject();
            try {
                json.put("t", event.type == null ? null : event.type.name());
                json.put("ts", event.tag);
                if (event.extras != null && !event.extras.isEmpty()) {
                    json.put("d", toJson(event.extras));
                }
            } catch (org.json.JSONException e) {
                throw new IllegalArgumentException(e);
            }
            return json;
        }
        if (value instanceof Map) {
            JSONObject json = new JSONObject();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                try {
                    json.put(String.valueOf(entry.getKey()), toJson(entry.getValue()));
                } catch (org.json.JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
            return json;
        }
        if (value instanceof Collection) {
            JSONArray json = new JSONArray();
            for (Object item : (Collection<?>) value) {
                json.put(toJson(item));
            }
            return json;
        }
        return value == null ? JSONObject.NULL : value;
    }
}
