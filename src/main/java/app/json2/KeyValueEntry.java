/*
 * Pairs a key with either a string or a map, and records which in a type flag that both output
 * methods switch on.
 */
package app.json2;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Models an entry with a key and a value. For example strings, maps.
 */
public class KeyValueEntry implements JsonEntry {
    // 0 for a map value, 1 for a string value
    public final int type;
    public String key;
    public Object value;
    public KeyValueEntry(String key, String value) {
        this.type = 1;
        this.key = key;
        this.value = value;
    }
    public KeyValueEntry(String key, Map value) {
        this.type = 0;
        this.key = key;
        this.value = value;
    }
    public Object toJsonValue() {
        // Builds a one-field JSON object; a null value becomes an empty string, and a map is
        // stored as its toString text, not as a nested object.
        JSONObject sink = new JSONObject();

        try {
            if (this.type == 0) {
                sink.put(key, value != null ? ((Map) value).toString() : "");
            } else {
                sink.put(key, value != null ? (String) value : "");
            }
        } catch (JSONException ignores) {}
        return sink;
    }

    @Override
    public String describe() {
        if (this.type == 0) {
            Map map = (Map) value;
            // A map is rendered as JSON text, but a null map prints as null while a null string
            // prints empty; for example, key k with {a=1} gives k : {"a":1}.
            return key + " : " + ((map != null) ? new JSONObject(map).toString() : map);
        } else {
            String valueString = (String) this.value;
            return key + " : " + (valueString == null ? "" : valueString);
        }
    }
}
