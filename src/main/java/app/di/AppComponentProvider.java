/*
 * Assembles an AppComponent from 26 injected providers and a module object. Each get() pulls one
 * value from every provider and null-checks the module and all 26 values. It then calls the
 * AppComponent constructor with 25 of those values in a fixed positional order, plus four objects
 * it constructs itself. The Context value is used only to build the BLE connector factory during
 * that call. No state is kept between calls apart from the references stored by the constructor,
 * so each get() builds a separate component.
 */
package app.di;

import android.content.Context;

import java.util.Objects;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import bytes.EmptyProvider;
import app.ble.AndroidBleConnectorFactory;
import latch.LatchFactory;
import app.crypto.AesCcmCipher;
import app.data.AWSConfigService;
import app.data.AndroidLogFileService;
import app.data.FirebaseAnalyticsTracker;
import app.data.LocalePreferences;
import app.data.MediaFileStore;
import app.data.UserRequestFactory;
import app.data.ZipDecompressor;
import database2.EncryptedDatabaseFactory;
import app.timeline.HttpClientFactory;
import app.mqtt.DeviceManagerFactory;
import app.network.NetworkMonitor;
import app.reminder.notification.AlarmScheduler;
import app.device3.DeviceInfo;
import app.device3.DisabledLogger;
import app.device3.FluMapCache;
import app.device3.PlaceholderStore;
import app.device3.RawResourceMapDataSource;
import app.device3.SecureAwsSettings;
import app.device3.SecureDeviceUuidStore;
import app.device3.SecureUserMailVerifier;
import app.prefs.AppPreferences;
import ble.scan.ScannerFactory;
import app.provider.CognitoSessionManager;
import resources.StringResourceProvider;

/** Builds the {@link AppComponent} from the platform services supplied by its providers. */
public final class AppComponentProvider implements Provider {
    /**
     * Required to be non-null by get() but not passed into the AppComponent.
     */
    public final AppScopeImpl module;
    /**
     * Used only to build the AndroidBleConnectorFactory. The Context itself is not one of the
     * AppComponent's arguments.
     */
    public final Provider<Context> contextProvider;

    /**
     * Its value becomes the first AppComponent argument, so a change to the leading constructor
     * parameter of AppComponent must be matched both here and in get().
     */
    public final Provider<DisabledLogger> platformLoggerProvider;

    public final Provider<CognitoSessionManager> authServiceProvider;

    /**
     * Its AppConfig value is the third argument and is passed through as returned, with no
     * wrapping or conversion in get().
     */
    public final Provider<AppConfig> envConfigProvider;

    public final Provider<AWSConfigService> awsConfigServiceProvider;

    public final Provider<EncryptedDatabaseFactory> androidDatabaseFactoryProvider;

    public final Provider<HttpClientFactory> httpClientFactoryProvider;

    public final Provider<PlaceholderStore> timerTypeFactoryProvider;

    public final Provider<MediaFileStore> localFileStorageServiceProvider;

    /**
     * Its value is the ninth AppComponent argument. The four objects that get() builds itself are
     * inserted directly after it, in slots ten to thirteen.
     */
    public final Provider<ScannerFactory> blePlatformScannerFactoryProvider;

    /**
     * Its value is the 14th argument, the first provider value after the four objects built in
     * place. Inserting one more object built in place shifts this position and every later one by
     * one.
     */
    public final Provider<DeviceInfo> deviceInformationServiceProvider;

    public final Provider<AlarmScheduler> localNotificationAlarmServiceProvider;

    public final Provider<FluMapCache> platformCacheProvider;

    public final Provider<RawResourceMapDataSource> platformJsonLoaderProvider;

    public final Provider<SecureDeviceUuidStore> uuidPlatformUtilProvider;

    public final Provider<StringResourceProvider> androidTranslationProviderProvider;

    public final Provider<LocalePreferences> androidSystemLanguageProviderProvider;

    public final Provider<AppPreferences> preferencesServiceProvider;

    public final Provider<UserRequestFactory> androidPlatformAppUserServiceProvider;

    public final Provider<DeviceManagerFactory> platformMqttManagerFactoryProvider;

    public final Provider<SecureUserMailVerifier> androidEmailChecksumPlatformUtilProvider;

    public final Provider<FirebaseAnalyticsTracker> androidAnalyticsServiceProvider;

    public final Provider<ZipDecompressor> androidArchiveServiceProvider;

    public final Provider<AndroidLogFileService> androidLogFileServiceProvider;

    public final Provider<NetworkMonitor> androidNetworkConnectionServiceProvider;

    /**
     * Its value is the 29th and last AppComponent argument, and it is also the last value fetched
     * and checked in get().
     */
    public final Provider<SecureAwsSettings> androidAWSConfigPlatformCacheProvider;

    /**
     * Stores the providers as given without calling or checking any of them. A null provider shows
     * up as a NullPointerException only when get() runs.
     */
    public AppComponentProvider(AppScopeImpl module, Provider<Context> contextProvider,
            Provider<DisabledLogger> platformLoggerProvider,
            Provider<CognitoSessionManager> authServiceProvider,
            Provider<AppConfig> envConfigProvider,
            Provider<AWSConfigService> awsConfigServiceProvider,
            Provider<EncryptedDatabaseFactory> androidDatabaseFactoryProvider,
            Provider<HttpClientFactory> httpClientFactoryProvider,
            Provider<PlaceholderStore> timerTypeFactoryProvider,
            Provider<MediaFileStore> localFileStorageServiceProvider,
            Provider<ScannerFactory> blePlatformScannerFactoryProvider,
            Provider<DeviceInfo> deviceInformationServiceProvider,
            Provider<AlarmScheduler> localNotificationAlarmServiceProvider,
            Provider<FluMapCache> platformCacheProvider,
            Provider<RawResourceMapDataSource> platformJsonLoaderProvider,
            Provider<SecureDeviceUuidStore> uuidPlatformUtilProvider,
            Provider<StringResourceProvider> androidTranslationProviderProvider,
            Provider<LocalePreferences> androidSystemLanguageProviderProvider,
            Provider<AppPreferences> preferencesServiceProvider,
            Provider<UserRequestFactory> androidPlatformAppUserServiceProvider,
            Provider<DeviceManagerFactory> platformMqttManagerFactoryProvider,
            Provider<SecureUserMailVerifier> androidEmailChecksumPlatformUtilProvider,
            Provider<FirebaseAnalyticsTracker> androidAnalyticsServiceProvider,
            Provider<ZipDecompressor> androidArchiveServiceProvider,
            Provider<AndroidLogFileService> androidLogFileServiceProvider,
            Provider<NetworkMonitor> androidNetworkConnectionServiceProvider,
            Provider<SecureAwsSettings> androidAWSConfigPlatformCacheProvider) {
        // Each provider field has a distinct type argument, so assigning a parameter to the wrong
        // field does not compile.
        this.module = module;
        // Because this provider is called again on every get(), each AppComponent's
        // AndroidBleConnectorFactory receives whatever Context the provider returns at that
        // moment.
        this.contextProvider = contextProvider;
        this.platformLoggerProvider = platformLoggerProvider;
        this.authServiceProvider = authServiceProvider;
        this.envConfigProvider = envConfigProvider;
        this.awsConfigServiceProvider = awsConfigServiceProvider;
        this.androidDatabaseFactoryProvider = androidDatabaseFactoryProvider;
        this.httpClientFactoryProvider = httpClientFactoryProvider;
        this.timerTypeFactoryProvider = timerTypeFactoryProvider;
        this.localFileStorageServiceProvider = localFileStorageServiceProvider;
        this.blePlatformScannerFactoryProvider = blePlatformScannerFactoryProvider;
        this.deviceInformationServiceProvider = deviceInformationServiceProvider;
        this.localNotificationAlarmServiceProvider = localNotificationAlarmServiceProvider;
        this.platformCacheProvider = platformCacheProvider;
        this.platformJsonLoaderProvider = platformJsonLoaderProvider;
        this.uuidPlatformUtilProvider = uuidPlatformUtilProvider;
        this.androidTranslationProviderProvider = androidTranslationProviderProvider;
        this.androidSystemLanguageProviderProvider = androidSystemLanguageProviderProvider;
        this.preferencesServiceProvider = preferencesServiceProvider;
        this.androidPlatformAppUserServiceProvider = androidPlatformAppUserServiceProvider;
        this.platformMqttManagerFactoryProvider = platformMqttManagerFactoryProvider;
        this.androidEmailChecksumPlatformUtilProvider = androidEmailChecksumPlatformUtilProvider;
        this.androidAnalyticsServiceProvider = androidAnalyticsServiceProvider;
        this.androidArchiveServiceProvider = androidArchiveServiceProvider;
        this.androidLogFileServiceProvider = androidLogFileServiceProvider;
        this.androidNetworkConnectionServiceProvider = androidNetworkConnectionServiceProvider;
        this.androidAWSConfigPlatformCacheProvider = androidAWSConfigPlatformCacheProvider;
    }

    /**
     * The class implements the raw Provider type, so get() is declared to return Object. Callers
     * get an AppComponent only by casting the result, and the compiler cannot check that cast for
     * them.
     */
    @Override
    public Object get() {
        // All 26 providers are asked for their values in field order before any null check runs.
        // Every provider is therefore invoked on each call, even when an earlier one returned
        // null. An exception thrown by a provider also surfaces before any null-check failure.
        AppScopeImpl module = this.module;
        // The fetches run one after another and nothing catches exceptions, so a failure inside
        // contextProvider stops get() before any later provider is called.
        Context context = contextProvider.get();
        DisabledLogger platformLogger = platformLoggerProvider.get();
        CognitoSessionManager authService = authServiceProvider.get();
        AppConfig envConfig = envConfigProvider.get();
        AWSConfigService awsConfigService = awsConfigServiceProvider.get();
        EncryptedDatabaseFactory androidDatabaseFactory = androidDatabaseFactoryProvider.get();
        HttpClientFactory httpClientFactory = httpClientFactoryProvider.get();
        PlaceholderStore timerTypeFactory = timerTypeFactoryProvider.get();
        MediaFileStore localFileStorageService = localFileStorageServiceProvider.get();
        // This value goes into the ninth slot. The AndroidBleConnectorFactory built from context
        // takes the tenth slot right after it.
        ScannerFactory blePlatformScannerFactory = blePlatformScannerFactoryProvider.get();
        DeviceInfo deviceInformationService = deviceInformationServiceProvider.get();
        AlarmScheduler localNotificationAlarmService = localNotificationAlarmServiceProvider.get();
        FluMapCache platformCache = platformCacheProvider.get();
        RawResourceMapDataSource platformJsonLoader = platformJsonLoaderProvider.get();
        SecureDeviceUuidStore uuidPlatformUtil = uuidPlatformUtilProvider.get();
        StringResourceProvider androidTranslationProvider = androidTranslationProviderProvider.get();
        LocalePreferences androidSystemLanguageProvider = androidSystemLanguageProviderProvider.get();
        AppPreferences preferencesService = preferencesServiceProvider.get();
        UserRequestFactory androidPlatformAppUserService = androidPlatformAppUserServiceProvider.get();
        DeviceManagerFactory platformMqttManagerFactory = platformMqttManagerFactoryProvider.get();
        SecureUserMailVerifier androidEmailChecksumPlatformUtil = androidEmailChecksumPlatformUtilProvider.get();
        FirebaseAnalyticsTracker androidAnalyticsService = androidAnalyticsServiceProvider.get();
        ZipDecompressor androidArchiveService = androidArchiveServiceProvider.get();
        AndroidLogFileService androidLogFileService = androidLogFileServiceProvider.get();
        NetworkMonitor androidNetworkConnectionService = androidNetworkConnectionServiceProvider.get();
        // If no provider has thrown by this point, each of the 26 providers has been called
        // exactly once in this get(). A second get() calls all of them again.
        SecureAwsSettings androidAWSConfigPlatformCache = androidAWSConfigPlatformCacheProvider.get();
        // The module check carries no name. Each later check names its parameter, so a null from
        // uuidPlatformUtilProvider, for example, fails with "uuidPlatformUtil" in the message.
        Objects.requireNonNull(module);
        // The checks follow the fetch order, so when several values are null only the earliest in
        // field order is reported. For example, null from both authServiceProvider and
        // platformCacheProvider fails with "authService", never "platformCache". Context is
        // checked here too, even though only the BLE factory uses it.
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(platformLogger, "platformLogger");
        Intrinsics.checkNotNullParameter(authService, "authService");
        Intrinsics.checkNotNullParameter(envConfig, "envConfig");
        Intrinsics.checkNotNullParameter(awsConfigService, "awsConfigService");
        Intrinsics.checkNotNullParameter(androidDatabaseFactory, "androidDatabaseFactory");
        Intrinsics.checkNotNullParameter(httpClientFactory, "httpClientFactory");
        Intrinsics.checkNotNullParameter(timerTypeFactory, "timerTypeFactory");
        Intrinsics.checkNotNullParameter(localFileStorageService, "localFileStorageService");
        Intrinsics.checkNotNullParameter(blePlatformScannerFactory, "blePlatformScannerFactory");
        Intrinsics.checkNotNullParameter(deviceInformationService, "deviceInformationService");
        Intrinsics.checkNotNullParameter(localNotificationAlarmService, "localNotificationAlarmService");
        Intrinsics.checkNotNullParameter(platformCache, "platformCache");
        Intrinsics.checkNotNullParameter(platformJsonLoader, "platformJsonLoader");
        Intrinsics.checkNotNullParameter(uuidPlatformUtil, "uuidPlatformUtil");
        Intrinsics.checkNotNullParameter(androidTranslationProvider, "androidTranslationProvider");
        Intrinsics.checkNotNullParameter(androidSystemLanguageProvider, "androidSystemLanguageProvider");
        Intrinsics.checkNotNullParameter(preferencesService, "preferencesService");
        Intrinsics.checkNotNullParameter(androidPlatformAppUserService, "androidPlatformAppUserService");
        Intrinsics.checkNotNullParameter(platformMqttManagerFactory, "platformMqttManagerFactory");
        Intrinsics.checkNotNullParameter(androidEmailChecksumPlatformUtil, "androidEmailChecksumPlatformUtil");
        Intrinsics.checkNotNullParameter(androidAnalyticsService, "androidAnalyticsService");
        Intrinsics.checkNotNullParameter(androidArchiveService, "androidArchiveService");
        Intrinsics.checkNotNullParameter(androidLogFileService, "androidLogFileService");
        Intrinsics.checkNotNullParameter(androidNetworkConnectionService, "androidNetworkConnectionService");
        // Once this check passes, none of the 26 values is null, so every argument below is
        // non-null, including the Context handed to AndroidBleConnectorFactory.
        Intrinsics.checkNotNullParameter(androidAWSConfigPlatformCache, "androidAWSConfigPlatformCache");
        // Every call builds a new AppComponent. Whether the services inside are shared across
        // calls depends only on the providers. The arguments are positional: 25 provider values
        // plus four objects created in place. The four are AndroidBleConnectorFactory,
        // AesCcmCipher, LatchFactory and EmptyProvider. They sit between the scanner factory
        // and the device information service and are new on each call. Moving an argument means
        // changing the AppComponent constructor to match.
        return new AppComponent(
                platformLogger,
                authService,
                envConfig,
                awsConfigService,
                androidDatabaseFactory,
                httpClientFactory,
                timerTypeFactory,
                localFileStorageService,
                blePlatformScannerFactory,
                new AndroidBleConnectorFactory(context),
                new AesCcmCipher(),
                new LatchFactory(),
                new EmptyProvider(),
                deviceInformationService,
                localNotificationAlarmService,
                platformCache,
                platformJsonLoader,
                uuidPlatformUtil,
                androidTranslationProvider,
                androidSystemLanguageProvider,
                preferencesService,
                androidPlatformAppUserService,
                platformMqttManagerFactory,
                androidEmailChecksumPlatformUtil,
                androidAnalyticsService,
                androidArchiveService,
                androidLogFileService,
                androidNetworkConnectionService,
                androidAWSConfigPlatformCache);
    }
}
