/*
 * Converts a JSON object whose values are arrays into a map from each key to its list of strings.
 */
package ui;

import app.runtime.ResultKt;

import app.util.JsonUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HsCharacters {

    public Map<String, List<String>> characters;

    public HsCharacters(JSONObject characters) {
        try {
            this.characters = new HashMap<>();
            Iterator<String> keys = characters.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                this.characters.put(key,
                        JsonUtils.toStringList(characters.getJSONArray(key)));
            }
        } catch (JSONException e) {
            // On a JSONException, such as a key whose value is not an array, the error is logged
            // and the map keeps only the keys read before the failure.
            ResultKt.logException("c", "HSCharacters constructor error : " + e.getMessage(), null);
        }
    }
}
