/*
 * Reads an int from an Android Bundle, looked up by a field number.
 */
package app.bundles;

import android.os.Bundle;

import v2.BundleKeys;

public final class BundleIntReader {
    public static Integer readInt(int field, Bundle bundle) {
        return bundle.getInt(BundleKeys.keyFor(field));
    }
}
