/*
 * Builds one of seven objects from two injected providers and a scope object, with switchId
 * selecting the branch. The first constructor takes any switchId and an AppScope. The second fixes
 * switchId to 6 and stores an AppScopeImpl, which is the scope type the default branch casts to.
 * Both providers are read and cast inside get(), so their types must match the chosen branch. Case
 * 4 is the one branch that touches stored state: it reads the database key from secure
 * preferences, and on first use creates and saves it.
 */
package app.di;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldero.bfc.application.App;

import app.data.AnalyticsEventLogger;
import app.data.AndroidLogFileService;
import app.data.FirebaseAnalyticsTracker;
import app.data.LocalePreferences;
import app.data.MediaFileStore;
import app.data.UserRequestFactory;
import app.device3.DeviceInfo;
import app.device3.DisabledLogger;
import app.device3.SecurePrefsHolder;
import app.mqtt.DeviceMqttService;
import app.prefs.AppPreferences;
import app.service.AppLifecycleHolder;
import ble.fwupdate.FirmwareUpdateFlowService;
import ble.service.DispatcherProvider;
import analytics2.AnalyticsService;
import database2.EncryptedDatabaseFactory;
import kotlin.jvm.internal.Intrinsics;
import javax.inject.Provider;
import crypto.digest.HexEncoder;

import java.security.SecureRandom;
import java.util.Objects;

public final class ModuleServiceFactory implements Provider {
    public final int switchId;
    /**
     * Declared as Object because it holds an AppScope for cases 0 to 5 and an AppScopeImpl for the
     * default. Each branch casts it back to the type it needs.
     */
    public final Object module;
    public final Provider firstProvider;
    public final Provider secondProvider;

    public ModuleServiceFactory(AppScope appScope, Provider provider, Provider provider2, int switchId) {
        this.switchId = switchId;
        this.module = appScope;
        this.firstProvider = provider;
        this.secondProvider = provider2;
    }

    public ModuleServiceFactory(AppScopeImpl appScopeImpl, Provider provider, Provider provider2) {
        // 6 is not a listed case, so an instance built by this constructor always reaches the
        // default branch.
        this.switchId = 6;
        this.module = appScopeImpl;
        this.firstProvider = provider;
        this.secondProvider = provider2;
    }

    @Override
    public final Object get() {
        switch (this.switchId) {
            case 0: {
                AppScope appScope = (AppScope) this.module;
                LocalePreferences localePreferences = (LocalePreferences) this.firstProvider.get();
                FirebaseAnalytics firebaseAnalytics = (FirebaseAnalytics) this.secondProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(localePreferences, "androidSystemLanguage");
                Intrinsics.checkNotNullParameter(firebaseAnalytics, "firebaseAnalytics");
                return new FirebaseAnalyticsTracker(localePreferences, firebaseAnalytics);
            }
            case 1: {
                AppScope appScope = (AppScope) this.module;
                MediaFileStore mediaFileStore = (MediaFileStore) this.firstProvider.get();
                DispatcherProvider dispatcherProvider = (DispatcherProvider) this.secondProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(mediaFileStore, "androidLocalFileStorageService");
                Intrinsics.checkNotNullParameter(dispatcherProvider, "coroutineProvider");
                return new AndroidLogFileService(mediaFileStore, dispatcherProvider);
            }
            case 2: {
                AppScope appScope = (AppScope) this.module;
                AppPreferences appPreferences = (AppPreferences) this.firstProvider.get();
                LocalePreferences localePreferences2 = (LocalePreferences) this.secondProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(appPreferences, "preferencesService");
                Intrinsics.checkNotNullParameter(localePreferences2, "languageProvider");
                // Cases 2 and 5 take the same two inputs. Case 2 wraps a new DeviceInfo in a
                // UserRequestFactory, while case 5 returns a DeviceInfo directly, so the two never
                // share an instance.
                DeviceInfo deviceInfo = new DeviceInfo(appPreferences, localePreferences2);
                return new UserRequestFactory(deviceInfo);
            }
            case 3: {
                AppScope appScope = (AppScope) this.module;
                DeviceMqttService deviceMqttService = (DeviceMqttService) this.firstProvider.get();
                FirmwareUpdateFlowService firmwareUpdateFlowService = (FirmwareUpdateFlowService) this.secondProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(deviceMqttService, "deviceMqttService");
                Intrinsics.checkNotNullParameter(firmwareUpdateFlowService, "firmwareUpdateFlowService");
                return new AppLifecycleHolder(deviceMqttService, firmwareUpdateFlowService);
            }
            case 4: {
                AppScope appScope = (AppScope) this.module;
                SecurePrefsHolder securePrefsHolder = (SecurePrefsHolder) this.firstProvider.get();
                DisabledLogger disabledLogger = (DisabledLogger) this.secondProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(securePrefsHolder, "databaseEncryptionKeyService");
                Intrinsics.checkNotNullParameter(disabledLogger, "logger");
                App app = appScope.app;
                // The same preference key is read here and written below. Once a key is saved,
                // every later call passes that same string to the database factory, and changing
                // either key string would make the next call generate a new one.
                String databaseEncryptionKey = securePrefsHolder.getPrefs().getSecurePrefs().getString("databaseEncryptionKey", null);
                if (databaseEncryptionKey == null) {
                    // No stored key yet: generate a random 32-byte key and store it.
                    byte[] keyBytes = new byte[32];
                    new SecureRandom().nextBytes(keyBytes);
                    // The hex string, not the raw bytes, is both stored and passed to the factory.
                    databaseEncryptionKey = HexEncoder.INSTANCE.toHex(keyBytes);
                    // apply() updates the in-memory preferences at once and writes to disk in the
                    // background. A later read through the same preferences instance therefore
                    // sees the new key.
                    securePrefsHolder.getPrefs().getSecurePrefs().edit().putString("databaseEncryptionKey", databaseEncryptionKey).apply();
                }
                // Fixed to false, and no branch passes true, so the factory never receives this
                // flag enabled from here.
                boolean allowDropCreateDbMigration = false;
                return new EncryptedDatabaseFactory(app, databaseEncryptionKey, disabledLogger, allowDropCreateDbMigration);
            }
            case 5: {
                AppScope appScope = (AppScope) this.module;
                AppPreferences appPreferences2 = (AppPreferences) this.firstProvider.get();
                LocalePreferences localePreferences3 = (LocalePreferences) this.secondProvider.get();
                Objects.requireNonNull(appScope);
                Intrinsics.checkNotNullParameter(appPreferences2, "preferencesService");
                Intrinsics.checkNotNullParameter(localePreferences3, "languageProvider");
                return new DeviceInfo(appPreferences2, localePreferences3);
            }
            default: {
                // This cast relies on module being an AppScopeImpl, which the second constructor
                // guarantees. An instance from the first constructor with switchId 6 or above
                // would reach this branch holding an AppScope.
                AppScopeImpl appScopeImpl = (AppScopeImpl) this.module;
                AnalyticsService analyticsService = (AnalyticsService) this.firstProvider.get();
                AppLifecycleHolder appLifecycleHolder = (AppLifecycleHolder) this.secondProvider.get();
                Objects.requireNonNull(appScopeImpl);
                Intrinsics.checkNotNullParameter(analyticsService, "analyticsService");
                Intrinsics.checkNotNullParameter(appLifecycleHolder, "appActivityService");
                return new AnalyticsEventLogger(analyticsService, appLifecycleHolder);
            }
        }
    }
}
