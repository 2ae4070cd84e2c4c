package app.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldero.bfc.service.PolicyService;
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity;

import app.addmedia.AddMediaBottomSheet;
import app.addmedia.AudioRecorder;
import app.addmedia.LocalMediaStorage;
import app.base2.AppStateHolder;
import app.base2.DefaultViewModel;
import app.care.CareViewModel;
import app.care.ReminderModel;
import app.fensalor.TimelineItemRepository;
import app.core.state.RegionAvailability;
import app.data.AWSConfigService;
import app.data.AnalyticsEventLogger;
import app.data.AndroidLogFileService;
import app.data.CallDoctorResolver;
import app.data.ContextHolder;
import app.data.ContextHolder2;
import app.data.CredentialValidator;
import app.data.DownloadCmsService;
import app.data.FeverCareService;
import app.data.FirebaseAnalyticsTracker;
import app.data.FirmwareUpdateManager;
import app.data.FluMapService;
import app.data.GlucoseChartBuilder;
import app.data.LocaleApplier;
import app.data.LocalePreferences;
import app.data.MediaFileStore;
import app.data.NotificationPermissions;
import app.data.OnboardingService;
import app.data.PreferenceStore;
import app.data.ProfileService;
import app.data.RegionSelectionService;
import app.data.ReminderService;
import app.data.StepNotifier;
import app.data.SyncController;
import app.data.SyncNotifier;
import app.data.SyncRepository;
import app.data.SyncStateObserver;
import app.data.TimeFormatter;
import app.data.TimelineLoader;
import app.data.TimelineManager;
import app.data.TimelineRepository;
import app.data.TimelineSync;
import app.data.UserRequestFactory;
import app.data.UserService;
import app.data.VitalsService;
import app.data.ZipDecompressor;
import app.device3.DeviceInfo;
import app.device3.DisabledLogger;
import app.device3.FluMapCache;
import app.device3.PlaceholderStore;
import app.device3.RawResourceMapDataSource;
import app.device3.SecureAwsSettings;
import app.device3.SecureDeviceUuidStore;
import app.device3.SecurePrefsHolder;
import app.device3.SecurePrefsWrapper;
import app.device3.SecureUserMailVerifier;
import app.events.AnalyticsEventWrapper;
import app.getstarted.ConsentViewModel;
import app.httpclient.SimpleHttpClientFactory;
import app.httpclient.HttpClientSingletons;
import app.logout.LogoutModel;
import app.medication.MedicationRepository;
import app.medication.SymptomRepository;
import app.medication.VaccinationRepository;
import app.momentum.data.MomentumScheduler;
import app.momentum.data.MomentumSource;
import app.mqtt.DeviceManagerFactory;
import app.mqtt.DeviceMqttService;
import app.network.NetworkMonitor;
import app.onboarding.terms.TermsOfUseModel;
import app.prefs.AppPreferences;
import app.prefs.SecureUserStore;
import app.provider.CognitoSessionManager;
import app.provider.SwitchingProvider;
import app.reminder.notification.AlarmScheduler;
import app.reminder.notification.LocalNotificationManager;
import app.reminder.notification.LocalNotificationManagerFactory;
import app.requests.AnalyticsRequest;
import app.service.AppLifecycleHolder;
import app.sync.SyncService;
import app.sync3.FeverCareCallbacks;
import app.sync3.SingletonProvider;
import app.symptom2.TimelinePresenter;
import app.timeline.HttpClientFactory;
import app.timelinesource.EventTimelineSource;
import app.tracking.TrackingViewModel;
import app.ui.login.LoginModel;
import ble.fwupdate.FirmwareUpdateFlowService;
import ble.scan.ScannerFactory;
import ble.service.BleSyncService;
import ble.service.BlePairingHelper;
import ble.service.DispatcherProvider;
import ble.service.ReadingTimelineAssigner;
import countryselection.CountrySelectionViewModel;
import analytics2.AnalyticsService;
import database2.EncryptedDatabaseFactory;
import resources.StringResourceProvider;
import auth.CognitoAuthWrapper;
import auth.ServiceFactory;

/**
 * Builds every binding once in the constructor and hands out objects either through the provider
 * fields or through the new... factory methods. Fields are matched to bindings by their generic
 * type, not by their name: bluetoothGateProvider supplies DisabledLogger, and syncServiceProvider
 * supplies SecureUserStore.
 */
public final class AppComponent3 implements AppComponentApi {
    /**
     * The only final field. Every provider field below is assigned exactly once, in the
     * constructor, and is null until its line runs.
     */
    public final AppScopeImpl appModule;
    /**
     * Provider fields are public and non-final, so the constructor's assignments are the only
     * wiring this class itself performs.
     */
    public javax.inject.Provider<Context> contextProvider;
    public javax.inject.Provider<DisabledLogger> bluetoothGateProvider;
    public javax.inject.Provider<AppConfig> pairingStateProvider;
    public javax.inject.Provider<SimpleHttpClientFactory> bleScannerProvider;
    public javax.inject.Provider<AWSConfigService> deviceRepositoryProvider;
    public javax.inject.Provider<CognitoAuthWrapper> sessionStoreProvider;
    public javax.inject.Provider<CognitoSessionManager> sessionStoreFactoryProvider;
    public javax.inject.Provider<SecureUserStore> syncServiceProvider;
    public javax.inject.Provider<SecurePrefsHolder> syncWorkerProvider;
    public javax.inject.Provider<EncryptedDatabaseFactory> deviceCacheProvider;
    public javax.inject.Provider<HttpClientFactory> deviceClientProvider;
    public javax.inject.Provider<PlaceholderStore> notifierProvider;
    public javax.inject.Provider<MediaFileStore> bondStateProvider;
    public javax.inject.Provider<ScannerFactory> loggerProvider;
    public javax.inject.Provider<AppPreferences> settingsProvider;
    public javax.inject.Provider<LocalePreferences> prefsProvider;
    public javax.inject.Provider<DeviceInfo> analyticsProvider;
    public javax.inject.Provider<AlarmScheduler> telemetryProvider;
    public javax.inject.Provider<FluMapCache> locationProvider;
    public javax.inject.Provider<RawResourceMapDataSource> permissionProvider;
    public javax.inject.Provider<SecureDeviceUuidStore> wakeLockProvider;
    public javax.inject.Provider<StringResourceProvider> updateCheckerProvider;
    public javax.inject.Provider<UserRequestFactory> firmwareProvider;
    public javax.inject.Provider<SecurePrefsWrapper> alarmProvider;
    public javax.inject.Provider<DeviceManagerFactory> scanFilterProvider;
    public javax.inject.Provider<SecureUserMailVerifier> firebaseAnalyticsProvider;
    public javax.inject.Provider<FirebaseAnalytics> appContextProvider;
    public javax.inject.Provider<FirebaseAnalyticsTracker> cacheProvider;
    public javax.inject.Provider<ZipDecompressor> clockProvider;
    public javax.inject.Provider<DispatcherProvider> dispatcherProvider;
    public javax.inject.Provider<AndroidLogFileService> deviceStoreProvider;
    public javax.inject.Provider<NetworkMonitor> networkProvider;
    public javax.inject.Provider<SecureAwsSettings> threadPoolProvider;
    public javax.inject.Provider<AppComponent> mainComponentProvider;
    public javax.inject.Provider<DeviceMqttService> deviceMqttProvider;
    public javax.inject.Provider<FirmwareUpdateFlowService> firmwareUpdateFlowProvider;
    public javax.inject.Provider<AppLifecycleHolder> lifecycleHolderProvider;
    public javax.inject.Provider<PreferenceStore> preferenceStoreProvider;
    public javax.inject.Provider<LocaleApplier> localeApplierProvider;
    public javax.inject.Provider<DownloadCmsService> downloadCmsProvider;
    public javax.inject.Provider<AnalyticsService> analyticsServiceProvider;
    public javax.inject.Provider<AnalyticsEventLogger> analyticsEventLoggerProvider;
    public javax.inject.Provider<OnboardingService> onboardingServiceProvider;
    public javax.inject.Provider<BleSyncService> bleSyncServiceProvider;
    public javax.inject.Provider<FluMapService> fluMapServiceProvider;
    public javax.inject.Provider<FeverCareCallbacks> feverCareCallbacksProvider;
    public javax.inject.Provider<StepNotifier> stepNotifierProvider;
    public javax.inject.Provider<RegionSelectionService> regionSelectionServiceProvider;
    public javax.inject.Provider<SyncController> syncControllerProvider;
    public javax.inject.Provider<UserService> userServiceProvider;
    public javax.inject.Provider<ReminderService> reminderServiceProvider;
    public javax.inject.Provider<TimelineRepository> timelineRepositoryProvider;
    public javax.inject.Provider<TimeFormatter> timeFormatterProvider;
    public javax.inject.Provider<LocalNotificationManager> localNotificationManagerProvider;
    public javax.inject.Provider<SyncService> syncServiceImplProvider;
    public javax.inject.Provider<FirmwareUpdateManager> firmwareUpdateManagerProvider;
    public javax.inject.Provider<ReadingTimelineAssigner> readingTimelineAssignerProvider;
    public javax.inject.Provider<TimelineLoader> timelineLoaderProvider;
    public javax.inject.Provider<CallDoctorResolver> callDoctorResolverProvider;
    public javax.inject.Provider<MomentumScheduler> momentumSchedulerProvider;
    public javax.inject.Provider<MedicationRepository> medicationRepositoryProvider;
    public javax.inject.Provider<ContextHolder> contextHolderProvider;
    public javax.inject.Provider<BlePairingHelper> blePairingHelperProvider;
    public javax.inject.Provider<SymptomRepository> symptomRepositoryProvider;
    public javax.inject.Provider<NotificationPermissions> notificationPermissionsProvider;
    public javax.inject.Provider<TimelineSync> timelineSyncProvider;
    public javax.inject.Provider<ContextHolder2> contextHolder2Provider;
    public javax.inject.Provider<PolicyService> policyServiceProvider;
    public javax.inject.Provider<SyncRepository> syncRepositoryProvider;
    public javax.inject.Provider<TimelineManager> timelineManagerProvider;
    public javax.inject.Provider<VaccinationRepository> vaccinationRepositoryProvider;
    public javax.inject.Provider<ProfileService> profileServiceProvider;
    public javax.inject.Provider<VitalsService> vitalsServiceProvider;
    public javax.inject.Provider<SyncStateObserver> syncStateObserverProvider;
    public javax.inject.Provider<CredentialValidator> credentialValidatorProvider;
    public javax.inject.Provider<SyncNotifier> syncNotifierProvider;
    public javax.inject.Provider<fever.timeline.TimelineProvider> timelineProviderProvider;
    public javax.inject.Provider<MomentumSource> momentumSourceProvider;
    public javax.inject.Provider<app.fensalor.TimelineRepository> cmsTimelineRepositoryProvider;
    public javax.inject.Provider<TimelineItemRepository> timelineItemRepositoryProvider;
    public javax.inject.Provider<FeverCareService> feverCareServiceProvider;
    public javax.inject.Provider<GlucoseChartBuilder> glucoseChartBuilderProvider;

    /**
     * Returns a new RegionAvailability on every call. The two services come from the shared
     * providers; the trailing 1 is passed through unchanged.
     */
    public final RegionAvailability newTaskRunner() {
        return new RegionAvailability(this.analyticsEventLoggerProvider.get(), this.regionSelectionServiceProvider.get(), 1);
    }

    /**
     * Calls newNetworkClient() twice, so LocalMediaStorage and AudioRecorder each get their own
     * AppStateHolder, not a shared one.
     */
    public final AudioRecorder newCacheLoader() {
        return new AudioRecorder(AppModuleFactory.provideApplicationContext(this.appModule), new LocalMediaStorage(this.bondStateProvider.get(), newNetworkClient(), 0), newNetworkClient());
    }

    /**
     * Builds a new AppStateHolder on each call. Several factories here call this more than once
     * per object graph, so no state is shared between those holders.
     */
    public final AppStateHolder newNetworkClient() {
        return new AppStateHolder(this.analyticsEventLoggerProvider.get(), this.cacheProvider.get(), this.onboardingServiceProvider.get(), this.settingsProvider.get());
    }

    /**
     * Each call yields a new view model wrapping a new AppStateHolder.
     */
    public final DefaultViewModel newTaskComponent() {
        return new DefaultViewModel(newNetworkClient());
    }

    /**
     * Services come from the shared providers. The view model is built fresh for every injected
     * instance.
     */
    @Override
    public void injectDeviceScreen(AddMediaBottomSheet instance) {
        instance.bleSyncService = this.bleSyncServiceProvider.get();
        instance.datePrinterService = this.timeFormatterProvider.get();
        instance.viewModel = newTaskComponent();
    }

    /**
     * Assigns all fields before the view model is built. TrackingViewModel and its
     * AnalyticsEventWrapper are new per injection, while the logger inside the wrapper comes from
     * the shared provider.
     */
    @Override
    public void injectPairingPermissionCheck(PairingPermissionCheckActivity instance) {
        instance.bleSyncService = this.bleSyncServiceProvider.get();
        instance.fluMapService = this.fluMapServiceProvider.get();
        instance.sharedSingleton = this.feverCareCallbacksProvider.get();
        instance.networkMonitor = this.networkProvider.get();
        instance.stepNotifier = this.stepNotifierProvider.get();
        instance.awsConfigService = this.deviceRepositoryProvider.get();
        // Resolves the preferences binding; the value itself is not used.
        this.settingsProvider.get();
        instance.trackingViewModel = new TrackingViewModel(new AnalyticsEventWrapper(this.analyticsEventLoggerProvider.get()), newNetworkClient());
    }

    /**
     * A new LoginModel per call. Its session manager comes from sessionStoreFactoryProvider, which
     * is built on top of sessionStoreProvider.
     */
    public final LoginModel newDeviceClient() {
        return new LoginModel(this.sessionStoreFactoryProvider.get(), this.onboardingServiceProvider.get(), this.analyticsEventLoggerProvider.get(), this.regionSelectionServiceProvider.get(), this.preferenceStoreProvider.get());
    }

    /**
     * A new LogoutModel per call, wired to the sync controller, user service and onboarding
     * service providers.
     */
    public final LogoutModel newBleSessionManager() {
        return new LogoutModel(this.syncControllerProvider.get(), this.userServiceProvider.get(), this.onboardingServiceProvider.get());
    }

    /**
     * ReminderModel and CareViewModel are created together per call. They share the reminder and
     * notification providers with newRetryPolicy().
     */
    public final CareViewModel newSyncManager() {
        return new CareViewModel(new ReminderModel(this.reminderServiceProvider.get(), this.localNotificationManagerProvider.get(), this.analyticsEventLoggerProvider.get()), newNetworkClient());
    }

    /**
     * Uses the same two providers as the ReminderModel in newSyncManager().
     */
    public final AnalyticsRequest newRetryPolicy() {
        return new AnalyticsRequest(this.reminderServiceProvider.get(), this.localNotificationManagerProvider.get());
    }

    /**
     * Pulls in two other factory methods, so each ConsentViewModel gets its own RegionAvailability
     * and AppStateHolder. regionSelectionServiceProvider is read both here and inside
     * newTaskRunner().
     */
    public final ConsentViewModel newBackupService() {
        return new ConsentViewModel(new TermsOfUseModel(this.onboardingServiceProvider.get(), this.policyServiceProvider.get()), newTaskRunner(), newNetworkClient(), this.regionSelectionServiceProvider.get());
    }

    /**
     * EventTimelineSource is built per call from the timeline loader and timeline repository
     * providers.
     */
    public final CountrySelectionViewModel newLinkCoordinator() {
        return new CountrySelectionViewModel(new EventTimelineSource(this.timelineLoaderProvider.get(), this.timelineRepositoryProvider.get()), newNetworkClient());
    }

    /**
     * Every dependency comes straight from a provider field. The only new object is the presenter
     * itself.
     */
    public final TimelinePresenter newDeviceRepository() {
        return new TimelinePresenter(this.timelineRepositoryProvider.get(), this.timelineLoaderProvider.get(), this.syncServiceImplProvider.get(), this.localNotificationManagerProvider.get(), this.callDoctorResolverProvider.get(), this.momentumSchedulerProvider.get());
    }

    /**
     * Order matters throughout: each factory captures the provider fields passed to it at
     * construction time. Any field it reads must therefore be assigned on an earlier line, or the
     * factory would capture null.
     */
    public AppComponent3(AppScopeImpl appModule, Builder builder) {
        this.appModule = appModule;
        // contextProvider is stored without the rj.a_2 wrap. It is read by many of the factories
        // below, so it must stay first.
        this.contextProvider = new AppModuleFactory(appModule, 8);
        nl.a_2 disabledLoggerFactory = new AppModuleFactory(appModule, 6);
        // Reads the double-check sentinel; the value itself is not used.
        Object uninitialized = rj.a_2.c;
        // Scoped bindings are wrapped in a double-check provider unless they already are one.
        this.bluetoothGateProvider = disabledLoggerFactory instanceof rj.a_2 ? disabledLoggerFactory : new rj.a_2<>(disabledLoggerFactory);
        nl.a_2 appConfigFactory = new AppModuleFactory(appModule, 5);
        this.pairingStateProvider = appConfigFactory instanceof rj.a_2 ? appConfigFactory : new rj.a_2<>(appConfigFactory);
        // A shared static instance, used in place of a per-component factory, and still passed
        // through the same wrap check.
        nl.a_2 httpClientProviderFactory = HttpClientSingletons.InstanceHolder.INSTANCE;
        this.bleScannerProvider = httpClientProviderFactory instanceof rj.a_2 ? httpClientProviderFactory : new rj.a_2<>(httpClientProviderFactory);

        // Needs the three providers assigned just above (DisabledLogger, AppConfig,
        // SimpleHttpClientFactory). The trailing 0 and 1 are the two AwsConfigFactory variants used in
        // this class.
        nl.a_2 awsConfigFactory = new AwsConfigFactory(appModule, this.bluetoothGateProvider, this.pairingStateProvider, this.bleScannerProvider, 0);
        this.deviceRepositoryProvider = awsConfigFactory instanceof rj.a_2 ? awsConfigFactory : new rj.a_2<>(awsConfigFactory);

        // Depends on deviceRepositoryProvider, so it must follow line 272.
        // sessionStoreFactoryProvider is then built from this provider.
        nl.a_2 cognitoAuthFactory = new ServiceFactory(this.contextProvider, this.deviceRepositoryProvider, 0);
        this.sessionStoreProvider = cognitoAuthFactory instanceof rj.a_2 ? cognitoAuthFactory : new rj.a_2<>(cognitoAuthFactory);

        nl.a_2 sessionManagerFactory = new SwitchingProvider(this.sessionStoreProvider, 0);
        this.sessionStoreFactoryProvider = sessionManagerFactory instanceof rj.a_2 ? sessionManagerFactory : new rj.a_2<>(sessionManagerFactory);
        nl.a_2 secureUserStoreFactory = new AppModuleFactory(appModule, 7);
        this.syncServiceProvider = secureUserStoreFactory instanceof rj.a_2 ? secureUserStoreFactory : new rj.a_2<>(secureUserStoreFactory);

        // Built from syncServiceProvider (SecureUserStore). wakeLockProvider, alarmProvider and
        // firebaseAnalyticsProvider use the same source further down.
        nl.a_2 securePrefsHolderFactory = new SwitchingProvider(this.syncServiceProvider, 12);
        this.syncWorkerProvider = securePrefsHolderFactory instanceof rj.a_2 ? securePrefsHolderFactory : new rj.a_2<>(securePrefsHolderFactory);

        // Needs syncWorkerProvider and bluetoothGateProvider, both assigned earlier in this
        // constructor.
        nl.a_2 databaseFactory = new ModuleServiceFactory(appModule, this.syncWorkerProvider, this.bluetoothGateProvider, 4);
        this.deviceCacheProvider = databaseFactory instanceof rj.a_2 ? databaseFactory : new rj.a_2<>(databaseFactory);

        // Uses deviceRepositoryProvider, sessionStoreFactoryProvider and bluetoothGateProvider, so
        // it can only come after all three.
        nl.a_2 httpClientFactory = new AwsConfigFactory(appModule, this.deviceRepositoryProvider, this.sessionStoreFactoryProvider, this.bluetoothGateProvider, 1);
        this.deviceClientProvider = httpClientFactory instanceof rj.a_2 ? httpClientFactory : new rj.a_2<>(httpClientFactory);
        nl.a_2 placeholderStoreFactory = new AppModuleFactory(appModule, 2);
        this.notifierProvider = placeholderStoreFactory instanceof rj.a_2 ? placeholderStoreFactory : new rj.a_2<>(placeholderStoreFactory);
        nl.a_2 mediaFileStoreFactory = new ModuleBindingFactory(appModule, this.bluetoothGateProvider, 1);
        this.bondStateProvider = mediaFileStoreFactory instanceof rj.a_2 ? mediaFileStoreFactory : new rj.a_2<>(mediaFileStoreFactory);
        nl.a_2 scannerFactory = new AppModuleFactory(appModule, 4);
        this.loggerProvider = scannerFactory instanceof rj.a_2 ? scannerFactory : new rj.a_2<>(scannerFactory);

        // settingsProvider must exist before deviceInfoFactory and userRequestFactory, which both
        // read it together with prefsProvider.
        nl.a_2 appPreferencesFactory = new SwitchingProvider(this.contextProvider, 14);
        this.settingsProvider = appPreferencesFactory instanceof rj.a_2 ? appPreferencesFactory : new rj.a_2<>(appPreferencesFactory);
        nl.a_2 localePreferencesFactory = new AppModuleFactory(appModule, 1);
        this.prefsProvider = localePreferencesFactory instanceof rj.a_2 ? localePreferencesFactory : new rj.a_2<>(localePreferencesFactory);

        nl.a_2 deviceInfoFactory = new ModuleServiceFactory(appModule, this.settingsProvider, this.prefsProvider, 5);
        this.analyticsProvider = deviceInfoFactory instanceof rj.a_2 ? deviceInfoFactory : new rj.a_2<>(deviceInfoFactory);

        nl.a_2 alarmSchedulerFactory = new SwitchingProvider(this.contextProvider, 7);
        this.telemetryProvider = alarmSchedulerFactory instanceof rj.a_2 ? alarmSchedulerFactory : new rj.a_2<>(alarmSchedulerFactory);

        // Unlike its neighbours, this binding is stored without the rj.a_2 wrap, so any reuse of
        // instances depends only on ServiceFactory.
        this.locationProvider = new ServiceFactory(this.contextProvider, this.bluetoothGateProvider, 1);

        // Stored without the rj.a_2 wrap, like locationProvider.
        this.permissionProvider = new SwitchingProvider(this.contextProvider, 10);

        // Stored without the rj.a_2 wrap, although it shares its source with the wrapped
        // syncWorkerProvider.
        this.wakeLockProvider = new SwitchingProvider(this.syncServiceProvider, 11);

        nl.a_2 stringResourceFactory = new SwitchingProvider(this.contextProvider, 8);
        this.updateCheckerProvider = stringResourceFactory instanceof rj.a_2 ? stringResourceFactory : new rj.a_2<>(stringResourceFactory);

        nl.a_2 userRequestFactory = new ModuleServiceFactory(appModule, this.settingsProvider, this.prefsProvider, 2);
        this.firmwareProvider = userRequestFactory instanceof rj.a_2 ? userRequestFactory : new rj.a_2<>(userRequestFactory);
        nl.a_2 securePrefsWrapperFactory = new SwitchingProvider(this.syncServiceProvider, 13);
        this.alarmProvider = securePrefsWrapperFactory instanceof rj.a_2 ? securePrefsWrapperFactory : new rj.a_2<>(securePrefsWrapperFactory);
        nl.a_2 deviceManagerFactory = new ModuleBindingFactory(appModule, this.alarmProvider, 3);
        this.scanFilterProvider = deviceManagerFactory instanceof rj.a_2 ? deviceManagerFactory : new rj.a_2<>(deviceManagerFactory);

        // Stored without the rj.a_2 wrap. It is passed into AppComponent2 as given.
        this.firebaseAnalyticsProvider = new SwitchingProvider(this.syncServiceProvider, 9);
        nl.a_2 firebaseAnalyticsFactory = new ModuleBindingFactory(appModule, this.contextProvider, 2);
        this.appContextProvider = firebaseAnalyticsFactory instanceof rj.a_2 ? firebaseAnalyticsFactory : new rj.a_2<>(firebaseAnalyticsFactory);

        // Needs both prefsProvider and the FirebaseAnalytics provider from line 326, so it cannot
        // move above them.
        nl.a_2 analyticsTrackerFactory = new ModuleServiceFactory(appModule, this.prefsProvider, this.appContextProvider, 0);
        this.cacheProvider = analyticsTrackerFactory instanceof rj.a_2 ? analyticsTrackerFactory : new rj.a_2<>(analyticsTrackerFactory);

        nl.a_2 zipDecompressorFactory = new ModuleBindingFactory(appModule, this.bluetoothGateProvider, 0);
        this.clockProvider = zipDecompressorFactory instanceof rj.a_2 ? zipDecompressorFactory : new rj.a_2<>(zipDecompressorFactory);
        nl.a_2 dispatcherFactory = new AppModuleFactory(appModule, 0);
        this.dispatcherProvider = dispatcherFactory instanceof rj.a_2 ? dispatcherFactory : new rj.a_2<>(dispatcherFactory);

        // Reads bondStateProvider and dispatcherProvider, which are assigned at lines 293 and 334.
        nl.a_2 logFileServiceFactory = new ModuleServiceFactory(appModule, this.bondStateProvider, this.dispatcherProvider, 1);
        this.deviceStoreProvider = logFileServiceFactory instanceof rj.a_2 ? logFileServiceFactory : new rj.a_2<>(logFileServiceFactory);
        nl.a_2 networkMonitorFactory = new SwitchingProvider(this.contextProvider, 6);
        this.networkProvider = networkMonitorFactory instanceof rj.a_2 ? networkMonitorFactory : new rj.a_2<>(networkMonitorFactory);
        nl.a_2 secureAwsSettingsFactory = new AppModuleFactory(appModule, 3);
        this.threadPoolProvider = secureAwsSettingsFactory instanceof rj.a_2 ? secureAwsSettingsFactory : new rj.a_2<>(secureAwsSettingsFactory);

        // AppComponent2 receives 27 of the providers assigned above, and every binding after this
        // line goes through mainComponentProvider. Any provider it takes must therefore be
        // assigned before this line.
        nl.a_2 appComponentFactory = new AppComponent2(appModule, this.contextProvider, this.bluetoothGateProvider, this.sessionStoreFactoryProvider, this.pairingStateProvider, this.deviceRepositoryProvider, this.deviceCacheProvider, this.deviceClientProvider, this.notifierProvider, this.bondStateProvider, this.loggerProvider, this.analyticsProvider, this.telemetryProvider, this.locationProvider, this.permissionProvider, this.wakeLockProvider, this.updateCheckerProvider, this.prefsProvider, this.settingsProvider, this.firmwareProvider, this.scanFilterProvider, this.firebaseAnalyticsProvider, this.cacheProvider, this.clockProvider, this.deviceStoreProvider, this.networkProvider, this.threadPoolProvider);
        this.mainComponentProvider = appComponentFactory instanceof rj.a_2 ? appComponentFactory : new rj.a_2<>(appComponentFactory);
        // Across this constructor, ModuleFactory2 is built with each index 0–29 exactly once, and
        // ModuleFactory3 with each index 0–8 exactly once. Every index pairs with a different
        // field type.
        nl.a_2 deviceMqttFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 5);
        this.deviceMqttProvider = deviceMqttFactory instanceof rj.a_2 ? deviceMqttFactory : new rj.a_2<>(deviceMqttFactory);

        nl.a_2 firmwareUpdateFlowFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 12);
        this.firmwareUpdateFlowProvider = firmwareUpdateFlowFactory instanceof rj.a_2 ? firmwareUpdateFlowFactory : new rj.a_2<>(firmwareUpdateFlowFactory);

        // Depends on deviceMqttProvider and firmwareUpdateFlowProvider, which in turn depend on
        // mainComponentProvider.
        nl.a_2 lifecycleHolderFactory = new ModuleServiceFactory(appModule, this.deviceMqttProvider, this.firmwareUpdateFlowProvider, 3);
        this.lifecycleHolderProvider = lifecycleHolderFactory instanceof rj.a_2 ? lifecycleHolderFactory : new rj.a_2<>(lifecycleHolderFactory);

        // preferenceStoreProvider must precede localeApplierProvider, which is built from it.
        nl.a_2 preferenceStoreFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 29);
        this.preferenceStoreProvider = preferenceStoreFactory instanceof rj.a_2 ? preferenceStoreFactory : new rj.a_2<>(preferenceStoreFactory);

        nl.a_2 localeApplierFactory = new SwitchingProvider(this.preferenceStoreProvider, 2);
        this.localeApplierProvider = localeApplierFactory instanceof rj.a_2 ? localeApplierFactory : new rj.a_2<>(localeApplierFactory);

        nl.a_2 downloadCmsFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 7);
        this.downloadCmsProvider = downloadCmsFactory instanceof rj.a_2 ? downloadCmsFactory : new rj.a_2<>(downloadCmsFactory);

        nl.a_2 analyticsServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 1);
        this.analyticsServiceProvider = analyticsServiceFactory instanceof rj.a_2 ? analyticsServiceFactory : new rj.a_2<>(analyticsServiceFactory);

        // The only ModuleServiceFactory built without a trailing index. It reads
        // analyticsServiceProvider and lifecycleHolderProvider, so it closes the chain from lines
        // 343–364.
        nl.a_2 analyticsEventLoggerFactory = new ModuleServiceFactory(appModule, this.analyticsServiceProvider, this.lifecycleHolderProvider);
        this.analyticsEventLoggerProvider = analyticsEventLoggerFactory instanceof rj.a_2 ? analyticsEventLoggerFactory : new rj.a_2<>(analyticsEventLoggerFactory);

        nl.a_2 onboardingServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 19);
        this.onboardingServiceProvider = onboardingServiceFactory instanceof rj.a_2 ? onboardingServiceFactory : new rj.a_2<>(onboardingServiceFactory);

        nl.a_2 bleSyncServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 4);
        this.bleSyncServiceProvider = bleSyncServiceFactory instanceof rj.a_2 ? bleSyncServiceFactory : new rj.a_2<>(bleSyncServiceFactory);

        nl.a_2 fluMapServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 13);
        this.fluMapServiceProvider = fluMapServiceFactory instanceof rj.a_2 ? fluMapServiceFactory : new rj.a_2<>(fluMapServiceFactory);
        // A second shared static instance, wrapped the same way as the one at line 268.
        nl.a_2 feverCareCallbacksFactory = SingletonProvider.InstanceHolder.INSTANCE;
        this.feverCareCallbacksProvider = feverCareCallbacksFactory instanceof rj.a_2 ? feverCareCallbacksFactory : new rj.a_2<>(feverCareCallbacksFactory);

        nl.a_2 stepNotifierFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 20);
        this.stepNotifierProvider = stepNotifierFactory instanceof rj.a_2 ? stepNotifierFactory : new rj.a_2<>(stepNotifierFactory);

        nl.a_2 regionSelectionFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 24);
        this.regionSelectionServiceProvider = regionSelectionFactory instanceof rj.a_2 ? regionSelectionFactory : new rj.a_2<>(regionSelectionFactory);

        nl.a_2 syncControllerFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 14);
        this.syncControllerProvider = syncControllerFactory instanceof rj.a_2 ? syncControllerFactory : new rj.a_2<>(syncControllerFactory);

        // The ModuleFactory3 bindings are interleaved with the ModuleFactory2 ones, and all take
        // mainComponentProvider as their only provider argument.
        nl.a_2 userServiceFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 6);
        this.userServiceProvider = userServiceFactory instanceof rj.a_2 ? userServiceFactory : new rj.a_2<>(userServiceFactory);

        nl.a_2 reminderServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 25);
        this.reminderServiceProvider = reminderServiceFactory instanceof rj.a_2 ? reminderServiceFactory : new rj.a_2<>(reminderServiceFactory);

        nl.a_2 timelineRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 4);
        this.timelineRepositoryProvider = timelineRepositoryFactory instanceof rj.a_2 ? timelineRepositoryFactory : new rj.a_2<>(timelineRepositoryFactory);

        nl.a_2 timeFormatterFactory = new SwitchingProvider(this.contextProvider, 1);
        this.timeFormatterProvider = timeFormatterFactory instanceof rj.a_2 ? timeFormatterFactory : new rj.a_2<>(timeFormatterFactory);

        // Needs the reminder, timeline repository and time formatter providers from lines 392–399,
        // plus contextProvider and telemetryProvider (AlarmScheduler).
        nl.a_2 localNotificationManagerFactory = new LocalNotificationManagerFactory(this.reminderServiceProvider, this.timelineRepositoryProvider, this.timeFormatterProvider, this.contextProvider, this.telemetryProvider);
        this.localNotificationManagerProvider = localNotificationManagerFactory instanceof rj.a_2 ? localNotificationManagerFactory : new rj.a_2<>(localNotificationManagerFactory);

        nl.a_2 syncServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 27);
        this.syncServiceImplProvider = syncServiceFactory instanceof rj.a_2 ? syncServiceFactory : new rj.a_2<>(syncServiceFactory);

        nl.a_2 firmwareUpdateManagerFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 11);
        this.firmwareUpdateManagerProvider = firmwareUpdateManagerFactory instanceof rj.a_2 ? firmwareUpdateManagerFactory : new rj.a_2<>(firmwareUpdateManagerFactory);

        nl.a_2 readingTimelineAssignerFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 21);
        this.readingTimelineAssignerProvider = readingTimelineAssignerFactory instanceof rj.a_2 ? readingTimelineAssignerFactory : new rj.a_2<>(readingTimelineAssignerFactory);

        nl.a_2 timelineLoaderFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 5);
        this.timelineLoaderProvider = timelineLoaderFactory instanceof rj.a_2 ? timelineLoaderFactory : new rj.a_2<>(timelineLoaderFactory);

        nl.a_2 callDoctorResolverFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 2);
        this.callDoctorResolverProvider = callDoctorResolverFactory instanceof rj.a_2 ? callDoctorResolverFactory : new rj.a_2<>(callDoctorResolverFactory);

        nl.a_2 momentumSchedulerFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 17);
        this.momentumSchedulerProvider = momentumSchedulerFactory instanceof rj.a_2 ? momentumSchedulerFactory : new rj.a_2<>(momentumSchedulerFactory);

        nl.a_2 medicationRepositoryFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 15);
        this.medicationRepositoryProvider = medicationRepositoryFactory instanceof rj.a_2 ? medicationRepositoryFactory : new rj.a_2<>(medicationRepositoryFactory);

        // SwitchingProvider is built with each index 0–14 exactly once here, on top of
        // contextProvider, sessionStoreProvider, syncServiceProvider or preferenceStoreProvider.
        nl.a_2 contextHolderFactory = new SwitchingProvider(this.contextProvider, 5);
        this.contextHolderProvider = contextHolderFactory instanceof rj.a_2 ? contextHolderFactory : new rj.a_2<>(contextHolderFactory);

        nl.a_2 blePairingHelperFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 3);
        this.blePairingHelperProvider = blePairingHelperFactory instanceof rj.a_2 ? blePairingHelperFactory : new rj.a_2<>(blePairingHelperFactory);

        nl.a_2 symptomRepositoryFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 26);
        this.symptomRepositoryProvider = symptomRepositoryFactory instanceof rj.a_2 ? symptomRepositoryFactory : new rj.a_2<>(symptomRepositoryFactory);

        nl.a_2 notificationPermissionsFactory = new SwitchingProvider(this.contextProvider, 4);
        this.notificationPermissionsProvider = notificationPermissionsFactory instanceof rj.a_2 ? notificationPermissionsFactory : new rj.a_2<>(notificationPermissionsFactory);

        nl.a_2 timelineSyncFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 6);
        this.timelineSyncProvider = timelineSyncFactory instanceof rj.a_2 ? timelineSyncFactory : new rj.a_2<>(timelineSyncFactory);

        nl.a_2 contextHolder2Factory = new SwitchingProvider(this.contextProvider, 3);
        this.contextHolder2Provider = contextHolder2Factory instanceof rj.a_2 ? contextHolder2Factory : new rj.a_2<>(contextHolder2Factory);

        nl.a_2 policyServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 22);
        this.policyServiceProvider = policyServiceFactory instanceof rj.a_2 ? policyServiceFactory : new rj.a_2<>(policyServiceFactory);

        nl.a_2 syncRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 2);
        this.syncRepositoryProvider = syncRepositoryFactory instanceof rj.a_2 ? syncRepositoryFactory : new rj.a_2<>(syncRepositoryFactory);

        nl.a_2 timelineManagerFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 1);
        this.timelineManagerProvider = timelineManagerFactory instanceof rj.a_2 ? timelineManagerFactory : new rj.a_2<>(timelineManagerFactory);

        nl.a_2 vaccinationRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 7);
        this.vaccinationRepositoryProvider = vaccinationRepositoryFactory instanceof rj.a_2 ? vaccinationRepositoryFactory : new rj.a_2<>(vaccinationRepositoryFactory);

        nl.a_2 profileServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 23);
        this.profileServiceProvider = profileServiceFactory instanceof rj.a_2 ? profileServiceFactory : new rj.a_2<>(profileServiceFactory);

        nl.a_2 vitalsServiceFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 8);
        this.vitalsServiceProvider = vitalsServiceFactory instanceof rj.a_2 ? vitalsServiceFactory : new rj.a_2<>(vitalsServiceFactory);

        nl.a_2 syncStateObserverFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 8);
        this.syncStateObserverProvider = syncStateObserverFactory instanceof rj.a_2 ? syncStateObserverFactory : new rj.a_2<>(syncStateObserverFactory);

        nl.a_2 credentialValidatorFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 0);
        this.credentialValidatorProvider = credentialValidatorFactory instanceof rj.a_2 ? credentialValidatorFactory : new rj.a_2<>(credentialValidatorFactory);

        nl.a_2 syncNotifierFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 28);
        this.syncNotifierProvider = syncNotifierFactory instanceof rj.a_2 ? syncNotifierFactory : new rj.a_2<>(syncNotifierFactory);

        nl.a_2 timelineProviderFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 18);
        this.timelineProviderProvider = timelineProviderFactory instanceof rj.a_2 ? timelineProviderFactory : new rj.a_2<>(timelineProviderFactory);

        nl.a_2 momentumSourceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 16);
        this.momentumSourceProvider = momentumSourceFactory instanceof rj.a_2 ? momentumSourceFactory : new rj.a_2<>(momentumSourceFactory);

        nl.a_2 cmsTimelineRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 3);
        this.cmsTimelineRepositoryProvider = cmsTimelineRepositoryFactory instanceof rj.a_2 ? cmsTimelineRepositoryFactory : new rj.a_2<>(cmsTimelineRepositoryFactory);

        nl.a_2 timelineItemRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 0);
        this.timelineItemRepositoryProvider = timelineItemRepositoryFactory instanceof rj.a_2 ? timelineItemRepositoryFactory : new rj.a_2<>(timelineItemRepositoryFactory);

        nl.a_2 feverCareServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 9);
        this.feverCareServiceProvider = feverCareServiceFactory instanceof rj.a_2 ? feverCareServiceFactory : new rj.a_2<>(feverCareServiceFactory);

        nl.a_2 glucoseChartBuilderFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 10);
        this.glucoseChartBuilderProvider = glucoseChartBuilderFactory instanceof rj.a_2 ? glucoseChartBuilderFactory : new rj.a_2<>(glucoseChartBuilderFactory);
    }
}
