/*
 * Builds key-value entries for strings or maps, but returns null while the static sink is unset.
 */
package app.json2;

import java.util.Map;

import x3.EntrySink;

public class EntryFactory {
    public static EntrySink sink;

    public static JsonEntry createStringEntry(String key, String value) {
        return sink != null ? new KeyValueEntry(key, value) : null;
    }

    public static JsonEntry createMapEntry(String key, Map value) {
        return sink != null ? new KeyValueEntry(key, value) : null;
    }
}
