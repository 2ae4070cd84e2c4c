/*
 * Builds a new platform-facing object on every get() call, choosing the class by the caseId fixed
 * at construction and passing it the value from the single upstream provider. That value is cast
 * per case to a Context, PreferenceStore, SecureUserStore or CognitoAuthWrapper, so each
 * SwitchingProvider must be paired with an upstream provider of the type its case expects.
 */
package app.provider;

import javax.inject.Provider;

import auth.CognitoAuthWrapper;
import app.data.ContextHolder;
import app.data.ContextHolder2;
import app.data.LocaleApplier;
import app.data.NotificationPermissions;
import app.data.TimeFormatter;
import app.network.NetworkMonitor;
import app.reminder.notification.AlarmScheduler;
import app.device3.RawResourceMapDataSource;
import app.device3.SecureDeviceUuidStore;
import app.device3.SecurePrefsHolder;
import app.device3.SecurePrefsWrapper;
import app.device3.SecureUserMailVerifier;
import app.prefs.AppPreferences;
import resources.StringResourceProvider;

/** Creates one of several platform objects, chosen by {@code caseId}, from a single upstream provider. */
public final class SwitchingProvider implements Provider {
    /**
     * Cases 0 through 13 build named classes, and any other value builds AppPreferences.
     */
    public final int caseId;
    /**
     * Queried once per get(), and its result is cast without a check, so a wrong upstream type
     * throws ClassCastException.
     */
    public final Provider provider;

    public SwitchingProvider(Provider provider, int caseId) {
        this.caseId = caseId;
        this.provider = provider;
    }

    @Override
    public Object get() {
        // No instance is cached: calling get() twice with caseId 1 creates two separate
        // TimeFormatter objects, each from its own provider.get() call.
        switch (caseId) {
            case 0: {
                return new CognitoSessionManager((CognitoAuthWrapper) provider.get());
            }
            case 1: {
                return new TimeFormatter((android.content.Context) provider.get());
            }
            case 2: {
                return new LocaleApplier((app.data.PreferenceStore) provider.get());
            }
            case 3: {
                return new ContextHolder2((android.content.Context) provider.get());
            }
            case 4: {
                return new NotificationPermissions((android.content.Context) provider.get());
            }
            case 5: {
                return new ContextHolder((android.content.Context) provider.get());
            }
            case 6: {
                return new NetworkMonitor((android.content.Context) provider.get());
            }
            case 7: {
                return new AlarmScheduler((android.content.Context) provider.get());
            }
            case 8: {
                return new StringResourceProvider((android.content.Context) provider.get());
            }
            case 9: {
                // Cases 9, 11, 12 and 13 all take a SecureUserStore, so one upstream store
                // provider can back four SwitchingProviders that differ only in caseId.
                return new SecureUserMailVerifier((app.prefs.SecureUserStore) provider.get());
            }
            case 10: {
                return new RawResourceMapDataSource((android.content.Context) provider.get());
            }
            case 11: {
                return new SecureDeviceUuidStore((app.prefs.SecureUserStore) provider.get());
            }
            case 12: {
                return new SecurePrefsHolder((app.prefs.SecureUserStore) provider.get());
            }
            case 13: {
                return new SecurePrefsWrapper((app.prefs.SecureUserStore) provider.get());
            }
            // Example: caseId 14 and caseId -1 both reach here and build AppPreferences from a
            // Context.
            default: {
                return new AppPreferences((android.content.Context) provider.get());
            }
        }
    }
}
