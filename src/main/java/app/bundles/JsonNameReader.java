/*
 * Returns the next property name from an android.util.JsonReader, which must be positioned at a
 * name token.
 */
package app.bundles;

import android.util.JsonReader;

import java.io.IOException;

public final class JsonNameReader {
    public static String readName(JsonReader jsonReader) throws IOException {
        return jsonReader.nextName();
    }
}
