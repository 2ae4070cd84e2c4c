/*
 * Decides once, at construction, whether automatic data collection is enabled. It opens a named
 * shared-preferences file and derives the flag from a stored preference, else from the app's
 * manifest meta-data, else true. On API 24 and later the file lives in device-protected storage,
 * which Android makes readable before the user unlocks the device.
 */
package app.datacollection;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import app.compat.DirectBootCompat;
import app.events.Publisher;

public class DataCollectionState {
    public final SharedPreferences prefs;
    public final Context context;
    public final Publisher settingsProvider;
    public boolean dataCollectionEnabled;

    public DataCollectionState(Context context, String persistentConfigName, Publisher settingsProvider) {
        int sdkInt = Build.VERSION.SDK_INT;
        // from API 24 on, the device-protected storage context is used
        if (sdkInt >= 24) {
            Object lock = DirectBootCompat.LOCK;
            if (sdkInt >= 24) {
                context = DirectBootCompat.Api24Impl.createDeviceProtectedStorageContext(context);
            } else {
                context = null;
            }
        }
        this.context = context;
        // The name suffix gives one preferences file per persistent config name; mode 0 is
        // MODE_PRIVATE.
        this.prefs = this.context.getSharedPreferences("com.google.firebase.common.prefs:" + persistentConfigName, 0);
        this.settingsProvider = settingsProvider;
        this.dataCollectionEnabled = readAutomaticDataCollectionEnabled();
    }

    private boolean readAutomaticDataCollectionEnabled() {
        // a stored preference takes precedence over the manifest meta-data
        if (this.prefs.contains("firebase_data_collection_default_enabled")) {
            // The default true is not reached here, since contains() has just confirmed the key.
            return this.prefs.getBoolean("firebase_data_collection_default_enabled", true);
        }

        boolean flag = true;

        try {
            PackageManager pm = this.context.getPackageManager();
            if (pm != null) {
                ApplicationInfo ai = pm.getApplicationInfo(this.context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    Bundle metaData = ai.metaData;
                    if (metaData != null && metaData.containsKey("firebase_data_collection_default_enabled")) {
                        // A key that is present but holds no boolean makes Bundle.getBoolean
                        // return false.
                        flag = ai.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return flag;
    }
}
