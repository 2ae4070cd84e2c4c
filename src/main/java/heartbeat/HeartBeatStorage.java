/*
 * Keeps, per key, the last time a heartbeat was recorded in the FirebaseAppHeartBeat shared
 * preferences, and reports whether a new one falls on a new day.
 */
package heartbeat;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HeartBeatStorage {

    public static HeartBeatStorage instance;
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy z");
    public final SharedPreferences preferences;

    public HeartBeatStorage(Context context) {
        preferences = context.getSharedPreferences("FirebaseAppHeartBeat", Context.MODE_PRIVATE);
        context.getSharedPreferences("FirebaseAppHeartBeatStorage", Context.MODE_PRIVATE);
    }

    public synchronized boolean recordHeartBeat(String str, long l) {
        if(preferences.contains(str)) {
            long j = preferences.getLong(str, -1L);
            Date date = new Date(j);
            Date date2 = new Date(l);
            // Days are compared as dd/MM/yyyy z strings in the default time zone. So 23:00 and
            // 01:00 the next local day differ and are recorded, while two times on one date are
            // not. The stored time changes only when true is returned.
            if(!dateFormat.format(date).equals(dateFormat.format(date2))) {
                preferences.edit().putLong(str, l).apply();
                return true;
            }
            return false;
        }
        preferences.edit().putLong(str, l).apply();
        return true;
    }
}
