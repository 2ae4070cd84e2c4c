package app.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;

import java.util.Locale;

/**
 * What the helpdesk tells its server about the app and the device: the app's version and the
 * country the device is in.
 */
public class AccountSettings implements StoragePermissions {
    public final Context context;

    public AccountSettings(Context context) {
        this.context = context;
    }

    /** The app's version name; null when the package manager does not know it. */
    public String getAppVersion() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    /** The SIM's country code, else the network's, else the locale's; upper case, or null. */
    public String getCountryCode() {
        String country = null;
        try {
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (telephony != null) {
                country = telephony.getSimCountryIso();
                if (country == null || country.isEmpty()) {
                    country = telephony.getNetworkCountryIso();
                }
            }
        } catch (Exception ignored) {
            // No telephony: fall back to the locale.
        }
        if (country == null || country.isEmpty()) {
            country = Locale.getDefault().getCountry();
        }
        return country == null || country.isEmpty() ? null : country.toUpperCase(Locale.US);
    }
}
