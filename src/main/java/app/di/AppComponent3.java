/*
 * Builds and holds the app's object graph. The constructor assigns one javax.inject Provider per
 * binding, and most are wrapped in Dagger's DoubleCheck so each yields a single shared instance
 * for the life of this component. The inject methods then fill a screen's fields from those
 * providers, while small helpers such as newNetworkClient build fresh models and view models on
 * every call from the same shared services. Construction order matters: each factory receives the
 * Provider objects already stored in fields, so a provider must be assigned before any factory
 * that takes it. Most bindings after mainComponentProvider are read through it. Instances are
 * created through builder(), which needs the module first.
 */
package app.di;

import android.content.Context;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldero.bfc.service.PolicyService;
import com.peldero.bfc.ui.ble.permission.LocationServicesNotPermittedActivity;
import com.peldero.bfc.ui.ble.permission.PairingPermissionCheckActivity;
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity;
import com.peldero.bfc.ui.profile.addprofile.AddProfileViewModel;
import addprofile.handlers.AddProfileModel;
import app.callbacks2.ForgotPasswordViewModel;
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity;
import repository.PasswordResetRepository;
import app.doctor.DoctorEditorServices;
import app.doctor.DoctorFormViewModel;
import com.peldero.bfc.ui.onboarding.login.LoginActivity;
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity;
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity;
import app.quiz.QuestionListViewModel;
import questions.QuestionRepository;
import com.peldero.bfc.ui.tabbar.moretab.AccountManagementActivity;
import com.peldero.bfc.ui.tabbar.moretab.ExportMyDataActivity;
import com.peldero.bfc.ui.additem.visit.AddVisitActivity;
import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity;
import app.ui.visit.AddVisitModel;
import app.ui.visit.AddVisitViewModel;
import com.peldero.bfc.ui.ble.pairing.PairingActivity;
import app.keyrecovery.PairingModel;
import app.keyrecovery.PairingServices;
import com.peldero.bfc.ui.passwordwall.PasswordWallActivity;
import ui.passwordwall.actions.ToolbarViewModel;
import androidx.appcompat.widget.p_2;
import com.peldero.bfc.ui.profile.addprofile.vaccination.AddVaccinationActivity;
import vaccine.VaccineViewModel;
import com.peldero.bfc.ui.tabbar.moretab.deleteaccount.DeleteAccountActivity;
import com.peldero.bfc.ui.tabbar.moretab.ManageUnitsActivity;
import com.peldero.bfc.ui.profile.addprofile.history.MeasurementHistoryActivity;
import app.timeline.viewmodel.TimelineListViewModel;

import app.addmedia.AddMediaBottomSheet;
import app.addmedia.AudioRecorder;
import app.addmedia.LocalMediaStorage;
import app.base2.AppStateHolder;
import app.base2.BaseActivity;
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
import data.tracking.TrackingRepository;
import app.getstarted.ConsentViewModel;
import app.httpclient.SimpleHttpClientFactory;
import app.httpclient.HttpClientSingletons;
import app.logout.LogoutModel;
import app.moretab.AccountViewModel;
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
import app.requests.SupportUserSwitcher;
import app.service.AppLifecycleHolder;
import app.sync.SyncService;
import app.sync3.FeverCareCallbacks;
import app.sync3.SingletonProvider;
import app.symptom2.TimelinePresenter;
import app.timeline.HttpClientFactory;
import app.timelinesource.EventTimelineSource;
import app.tracking.TrackingViewModel;
import app.ui.login.LoginModel;
import app.ui.login.LoginViewModel;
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
import dagger.internal.DoubleCheck;
import javax.inject.Provider;
import java.util.Objects;

public final class AppComponent3 implements AppComponentApi {
    /**
     * The module every factory in the constructor is built on. The helper and inject methods also
     * call provideApplicationContext on it for AudioRecorder, AddProfileViewModel, the medication
     * picker and the media gallery.
     */
    public final AppScopeImpl appModule;
    /**
     * MomentumView is the only inject method that passes this provider's value straight into a
     * view model; the other screens that need a context get it from
     * provideApplicationContext(appModule) instead.
     */
    public javax.inject.Provider<Context> contextProvider;
    /**
     * Holds the DisabledLogger binding. It feeds the AWS config, the encrypted database, the HTTP
     * client factory, the media file store, the location cache, the zip decompressor and
     * AppComponentProvider.
     */
    public javax.inject.Provider<DisabledLogger> bluetoothGateProvider;
    /**
     * Holds AppConfig. Its only readers here are the first AwsConfigFactory and
     * AppComponentProvider.
     */
    public javax.inject.Provider<AppConfig> pairingStateProvider;
    /**
     * Holds SimpleHttpClientFactory, taken from a static holder instead of a new factory. Its only
     * reader here is the first AwsConfigFactory.
     */
    public javax.inject.Provider<SimpleHttpClientFactory> bleScannerProvider;
    /**
     * Holds AWSConfigService. BaseActivity screens receive it as awsConfigService, and the Cognito
     * wrapper and the HTTP client factory are built on it.
     */
    public javax.inject.Provider<AWSConfigService> deviceRepositoryProvider;
    /**
     * CognitoAuthWrapper, built from the context and the AWS config. Its only reader in this class
     * is the SwitchingProvider stored in sessionStoreFactoryProvider.
     */
    public javax.inject.Provider<CognitoAuthWrapper> sessionStoreProvider;
    /**
     * CognitoSessionManager, read by PasswordResetRepository, LoginModel, the second
     * AwsConfigFactory and AppComponentProvider.
     */
    public javax.inject.Provider<CognitoSessionManager> sessionStoreFactoryProvider;
    /**
     * Holds SecureUserStore; the SyncService binding lives in syncServiceImplProvider. Four
     * SwitchingProviders derive SecurePrefsHolder, SecureDeviceUuidStore, SecurePrefsWrapper and
     * SecureUserMailVerifier from it, and LoginActivity and PasswordWallActivity receive it
     * directly.
     */
    public javax.inject.Provider<SecureUserStore> syncServiceProvider;
    public javax.inject.Provider<SecurePrefsHolder> syncWorkerProvider;
    public javax.inject.Provider<EncryptedDatabaseFactory> deviceCacheProvider;
    public javax.inject.Provider<HttpClientFactory> deviceClientProvider;
    public javax.inject.Provider<PlaceholderStore> notifierProvider;
    public javax.inject.Provider<MediaFileStore> bondStateProvider;
    public javax.inject.Provider<ScannerFactory> loggerProvider;
    /**
     * Holds AppPreferences, which is shared very widely. It reaches every AppStateHolder through
     * newNetworkClient and is passed straight to several view models and screens.
     */
    public javax.inject.Provider<AppPreferences> settingsProvider;
    public javax.inject.Provider<LocalePreferences> prefsProvider;
    public javax.inject.Provider<DeviceInfo> analyticsProvider;
    public javax.inject.Provider<AlarmScheduler> telemetryProvider;
    public javax.inject.Provider<FluMapCache> locationProvider;
    /**
     * Each get() builds a new LocationService because no DoubleCheck wraps this lambda. The lambda
     * reads contextProvider only when called, so get() must not run before the constructor has
     * assigned that field.
     */
    public javax.inject.Provider<app.data.LocationService> locationService = () -> new app.data.LocationService(this.contextProvider.get());
    public javax.inject.Provider<RawResourceMapDataSource> permissionProvider;
    /**
     * SecureDeviceUuidStore, stored unwrapped. PasswordWallActivity passes its get() result into a
     * new p_2 on each injection.
     */
    public javax.inject.Provider<SecureDeviceUuidStore> wakeLockProvider;
    public javax.inject.Provider<StringResourceProvider> updateCheckerProvider;
    public javax.inject.Provider<UserRequestFactory> firmwareProvider;
    public javax.inject.Provider<SecurePrefsWrapper> alarmProvider;
    public javax.inject.Provider<DeviceManagerFactory> scanFilterProvider;
    public javax.inject.Provider<SecureUserMailVerifier> firebaseAnalyticsProvider;
    /**
     * Holds FirebaseAnalytics, built from the context. Its only reader here is the factory for
     * FirebaseAnalyticsTracker.
     */
    public javax.inject.Provider<FirebaseAnalytics> appContextProvider;
    /**
     * Holds FirebaseAnalyticsTracker, which newNetworkClient hands to every AppStateHolder it
     * builds.
     */
    public javax.inject.Provider<FirebaseAnalyticsTracker> cacheProvider;
    public javax.inject.Provider<ZipDecompressor> clockProvider;
    public javax.inject.Provider<DispatcherProvider> dispatcherProvider;
    public javax.inject.Provider<AndroidLogFileService> deviceStoreProvider;
    public javax.inject.Provider<NetworkMonitor> networkProvider;
    public javax.inject.Provider<SecureAwsSettings> threadPoolProvider;
    /**
     * Provider of the AppComponent built from the earlier providers. Most bindings assigned after
     * it are ModuleFactory2 or ModuleFactory3 instances that take it, so it must exist before
     * them, and they all share its single scoped instance.
     */
    public javax.inject.Provider<AppComponent> mainComponentProvider;
    public javax.inject.Provider<DeviceMqttService> deviceMqttProvider;
    public javax.inject.Provider<FirmwareUpdateFlowService> firmwareUpdateFlowProvider;
    /**
     * AppLifecycleHolder, built over the MQTT service and the firmware update flow.
     * appActivityService() returns its instance, and the analytics event logger's factory takes
     * this provider.
     */
    public javax.inject.Provider<AppLifecycleHolder> lifecycleHolderProvider;
    public javax.inject.Provider<PreferenceStore> preferenceStoreProvider;
    public javax.inject.Provider<LocaleApplier> localeApplierProvider;
    public javax.inject.Provider<DownloadCmsService> downloadCmsProvider;
    public javax.inject.Provider<AnalyticsService> analyticsServiceProvider;
    /**
     * AnalyticsEventLogger reaches AppStateHolder, RegionAvailability, each TrackingRepository,
     * LoginModel, ReminderModel, AddVisitModel, AddProfileModel and the medication picker source.
     * All of them share one instance.
     */
    public javax.inject.Provider<AnalyticsEventLogger> analyticsEventLoggerProvider;
    public javax.inject.Provider<OnboardingService> onboardingServiceProvider;
    public javax.inject.Provider<BleSyncService> bleSyncServiceProvider;
    public javax.inject.Provider<FluMapService> fluMapServiceProvider;
    /**
     * FeverCareCallbacks comes from SingletonProvider.Holder.instance. BaseActivity screens
     * receive it as navigationManager, and MomentumPresenter takes it too.
     */
    public javax.inject.Provider<FeverCareCallbacks> feverCareCallbacksProvider;
    public javax.inject.Provider<StepNotifier> stepNotifierProvider;
    public javax.inject.Provider<RegionSelectionService> regionSelectionServiceProvider;
    public javax.inject.Provider<SyncController> syncControllerProvider;
    public javax.inject.Provider<UserService> userServiceProvider;
    public javax.inject.Provider<ReminderService> reminderServiceProvider;
    public javax.inject.Provider<TimelineRepository> timelineRepositoryProvider;
    public javax.inject.Provider<TimeFormatter> timeFormatterProvider;
    /**
     * LocalNotificationManager is built by its own factory over five other providers.
     * localNotification() hands out this provider itself.
     */
    public javax.inject.Provider<LocalNotificationManager> localNotificationManagerProvider;
    /**
     * The SyncService binding, distinct from syncServiceProvider, which holds SecureUserStore.
     * TimelinePresenter and MomentumView read it.
     */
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
    /**
     * TimelineSync. getPasswordResetApi() returns this provider, and DoctorEditorServices,
     * AddProfileModel and AddVisitModel all take its single instance.
     */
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
    /**
     * Holds app.fensalor.TimelineRepository, a different type from the app.data.TimelineRepository
     * in timelineRepositoryProvider. Only MomentumView's DeviceManager takes this one.
     */
    public javax.inject.Provider<app.fensalor.TimelineRepository> cmsTimelineRepositoryProvider;
    public javax.inject.Provider<TimelineItemRepository> timelineItemRepositoryProvider;
    public javax.inject.Provider<FeverCareService> feverCareServiceProvider;
    public javax.inject.Provider<GlucoseChartBuilder> glucoseChartBuilderProvider;

    @Override
    public javax.inject.Provider<LocalNotificationManager> localNotification() {
        // Returns the scoped provider rather than an instance, so every get() by the caller yields
        // the same LocalNotificationManager that the models built here receive.
        return this.localNotificationManagerProvider;
    }

    public final RegionAvailability newTaskRunner() {
        // Builds a fresh RegionAvailability on each call around the shared event logger and region
        // service. AddProfileViewModel and ConsentViewModel each get their own.
        return new RegionAvailability(this.analyticsEventLoggerProvider.get(), this.regionSelectionServiceProvider.get(), 1);
    }

    public final AudioRecorder newCacheLoader() {
        // Builds a new AudioRecorder on each call. newNetworkClient() runs twice here, so
        // LocalMediaStorage and the recorder hold two distinct AppStateHolder objects, though both
        // wrap the same scoped logger, tracker, onboarding service and preferences. The media file
        // store is the component-wide instance.
        return new AudioRecorder(AppModuleFactory.provideApplicationContext(this.appModule), new LocalMediaStorage(this.bondStateProvider.get(), newNetworkClient(), app.addmedia.VideoMode.INLINE), newNetworkClient());
    }

    /** The doctor search source's store (passwordreset.DoctorSearchSource reads its doctors). */
    public javax.inject.Provider<TimelineSync> getPasswordResetApi() { return timelineSyncProvider; }

    public final AppStateHolder newNetworkClient() {
        // Creates a new AppStateHolder on each call from four scoped providers. The holder itself
        // is never shared between view models, while everything inside it is; most view models
        // built here take one as an argument.
        return new AppStateHolder(this.analyticsEventLoggerProvider.get(), this.cacheProvider.get(), this.onboardingServiceProvider.get(), this.settingsProvider.get());
    }

    public final DefaultViewModel newTaskComponent() {
        // Each caller gets its own DefaultViewModel over a fresh AppStateHolder. The media sheet,
        // data export, location notice and account deletion screens are the ones that take it.
        return new DefaultViewModel(newNetworkClient());
    }

    @Override
    public void injectDeviceScreen(AddMediaBottomSheet instance) {
        instance.bleSyncService = this.bleSyncServiceProvider.get();
        instance.datePrinterService = this.timeFormatterProvider.get();
        instance.viewModel = newTaskComponent();
    }

    @Override
    public void injectPairingPermissionCheck(PairingPermissionCheckActivity instance) {
        // Sets the same six services as injectBaseActivity, in the same order, but inline, so any
        // change to that helper has to be repeated here. The view model then pairs a new
        // TrackingRepository with a fresh AppStateHolder.
        instance.bleSyncService = this.bleSyncServiceProvider.get();
        instance.fluMapService = this.fluMapServiceProvider.get();
        instance.navigationManager = this.feverCareCallbacksProvider.get();
        instance.networkService = this.networkProvider.get();
        instance.pendingMeasurementHandlingService = this.stepNotifierProvider.get();
        instance.awsConfigService = this.deviceRepositoryProvider.get();
        // Resolves the preferences binding; the value itself is not used.
        this.settingsProvider.get();
        instance.viewModel = new TrackingViewModel(new TrackingRepository(this.analyticsEventLoggerProvider.get()), newNetworkClient());
    }

    /** Sets the services every BaseActivity screen takes from the graph. */
    private void injectBaseActivity(BaseActivity<?> instance) {
        // Every field set here comes from a DoubleCheck-wrapped provider, so all screens passed to
        // this helper share one instance of each service, created by whichever screen asks first.
        instance.bleSyncService = this.bleSyncServiceProvider.get();
        instance.fluMapService = this.fluMapServiceProvider.get();
        instance.navigationManager = this.feverCareCallbacksProvider.get();
        instance.networkService = this.networkProvider.get();
        instance.pendingMeasurementHandlingService = this.stepNotifierProvider.get();
        instance.awsConfigService = this.deviceRepositoryProvider.get();
    }

    @Override
    public void inject(AccountManagementActivity instance) {
        injectBaseActivity(instance);
        // Account management pairs a per-injection LogoutModel with a fresh AppStateHolder.
        instance.viewModel = new AccountViewModel(newBleSessionManager(), newNetworkClient());
    }

    @Override
    public void inject(CreateDoctorActivity instance) {
        injectBaseActivity(instance);
        // DoctorEditorServices combines the shared TimelineSync and TimelineRepository.
        // AddManualTemperatureActivity uses a different, three-argument DoctorFormViewModel
        // constructor.
        instance.viewModel = new DoctorFormViewModel(new DoctorEditorServices(this.timelineSyncProvider.get(), this.timelineRepositoryProvider.get()), newNetworkClient());
    }

    @Override
    public void inject(AddProfileActivity instance) {
        injectBaseActivity(instance);
        // Six positional dependencies. newAddProfileModel and newTaskRunner build fresh objects
        // for this screen, while the preferences, time formatter and application context are
        // shared.
        instance.viewModel = new AddProfileViewModel(newAddProfileModel(), this.settingsProvider.get(), this.timeFormatterProvider.get(), AppModuleFactory.provideApplicationContext(this.appModule), newTaskRunner(), newNetworkClient());
        // Gets the same TimeFormatter instance the view model received one line above, because
        // that provider is scoped.
        instance.datePrinterService = this.timeFormatterProvider.get();
    }

    @Override
    public void inject(ForgotPasswordActivity instance) {
        injectBaseActivity(instance);
        // The reset repository is built on the shared CognitoSessionManager. Credential checks and
        // region data come from their own scoped services.
        instance.viewModel = new ForgotPasswordViewModel(new PasswordResetRepository(this.sessionStoreFactoryProvider.get()), this.credentialValidatorProvider.get(), this.regionSelectionServiceProvider.get(), newNetworkClient());
    }

    /** The profile form's model, on the services AddProfileModel takes. */
    private AddProfileModel newAddProfileModel() {
        // All ten arguments are component-wide instances; only the AddProfileModel object is new,
        // made once for each AddProfileActivity injection.
        return new AddProfileModel(this.timelineManagerProvider.get(), this.timelineRepositoryProvider.get(), this.timelineSyncProvider.get(), this.networkProvider.get(), this.vaccinationRepositoryProvider.get(), this.profileServiceProvider.get(), this.vitalsServiceProvider.get(), this.userServiceProvider.get(), this.localNotificationManagerProvider.get(), this.analyticsEventLoggerProvider.get());
    }

    @Override
    public void inject(ExportMyDataActivity instance) {
        injectBaseActivity(instance);
        // Export screen takes only the base services and a DefaultViewModel.
        instance.viewModel = newTaskComponent();
    }

    @Override
    public void inject(LocationServicesNotPermittedActivity instance) {
        injectBaseActivity(instance);
        // Like the export screen, this one takes the base services and a DefaultViewModel.
        instance.viewModel = newTaskComponent();
    }

    @Override
    public void inject(LoginActivity instance) {
        injectBaseActivity(instance);
        // LoginViewModel gets both a LoginModel and a LogoutModel, each new for this injection,
        // plus a fresh AppStateHolder.
        instance.viewModel = new LoginViewModel(newDeviceClient(), newBleSessionManager(), newNetworkClient());
        // deviceStore receives the SecureUserStore instance, the same object PasswordWallActivity
        // gets as securePreferencesService.
        instance.deviceStore = this.syncServiceProvider.get();
    }

    @Override
    public void inject(MedicationReminderActivity instance) {
        injectBaseActivity(instance);
        // newSyncManager returns a CareViewModel built on a new ReminderModel. The remaining
        // fields below are shared scoped instances.
        instance.viewModel = newSyncManager();
        instance.notificationCheckService = this.notificationPermissionsProvider.get();
        instance.datePrinterService = this.timeFormatterProvider.get();
        instance.medicationCmsService = this.medicationRepositoryProvider.get();
    }

    @Override
    public void inject(AddQuestionListActivity instance) {
        injectBaseActivity(instance);
        // A new QuestionRepository is built around the shared TimelineRepository for each screen.
        instance.viewModel = new QuestionListViewModel(new QuestionRepository(this.timelineRepositoryProvider.get()), newNetworkClient());
        instance.datePrinterService = this.timeFormatterProvider.get();
    }

    @Override
    public void inject(AddVisitActivity instance) {
        injectBaseActivity(instance);
        // AddVisitModel takes the timeline repository, timeline sync, reminder service, local
        // notifications and event logger, all shared, in that positional order.
        instance.viewModel = new AddVisitViewModel(new AddVisitModel(this.timelineRepositoryProvider.get(), this.timelineSyncProvider.get(), this.reminderServiceProvider.get(), this.localNotificationManagerProvider.get(), this.analyticsEventLoggerProvider.get()), newNetworkClient());
        // The clock field receives the TimeFormatter binding, and the navigator field on the next
        // line receives NotificationPermissions.
        instance.clock = this.timeFormatterProvider.get();
        instance.navigator = this.notificationPermissionsProvider.get();
    }

    /** The medication picker: the medication catalog and the app's context for its header text. */
    @Override
    public void inject(medications.selection.MedicationSelectionSheet instance) {
        // The medication picker skips injectBaseActivity. Of the base services it takes only the
        // BLE sync service.
        instance.bleSyncService = this.bleSyncServiceProvider.get();
        instance.viewModel = new medications.selection.MedicationViewModel(new text.MedicationPickerSource(this.medicationRepositoryProvider.get(), this.analyticsEventLoggerProvider.get()), AppModuleFactory.provideApplicationContext(this.appModule), newNetworkClient());
    }

    /** The manual reading form: a p_2 holding the timeline repository (q) and the reading being edited (r). */
    @Override
    public void inject(AddManualTemperatureActivity instance) {
        injectBaseActivity(instance);
        // A new p_2 is made for each injection, so no two screens share this form object, while
        // the repository passed into it is the shared one.
        p_2 form = new p_2(this.timelineRepositoryProvider.get());
        // Assigned before the form reaches the view model's constructor, so the view model
        // receives it already set.
        form.r = new app.garrevel.ManualTemperatureData();
        // This DoctorFormViewModel constructor takes the form, AppPreferences and an
        // AppStateHolder, unlike the two-argument one CreateDoctorActivity uses.
        instance.viewModel = new DoctorFormViewModel(form, this.settingsProvider.get(), newNetworkClient());
        instance.datePrinterService = this.timeFormatterProvider.get();
        // preferencesService receives the same AppPreferences instance the view model was given.
        instance.preferencesService = this.settingsProvider.get();
    }

    @Override
    public void inject(PairingActivity instance) {
        injectBaseActivity(instance);
        // PairingServices joins the BLE pairing helper and the onboarding service.
        // TrackingRepository is built again here, as in injectPairingPermissionCheck, so each
        // screen has its own over the shared logger.
        instance.viewModel = new PairingModel(new PairingServices(this.blePairingHelperProvider.get(), this.onboardingServiceProvider.get()), new TrackingRepository(this.analyticsEventLoggerProvider.get()), newNetworkClient());
    }

    /** The wall's toolbar holds the device uuid store, as the timeline store's device info does. */
    @Override
    public void inject(PasswordWallActivity instance) {
        injectBaseActivity(instance);
        // ToolbarViewModel takes a new p_2, a LoginModel and a LogoutModel. wakeLockProvider is
        // not DoubleCheck-wrapped, so whether the store inside the p_2 is shared depends on
        // SwitchingProvider alone.
        instance.viewModel = new ToolbarViewModel(new p_2(this.wakeLockProvider.get()), newDeviceClient(), newBleSessionManager(), newNetworkClient());
        instance.preferencesService = this.settingsProvider.get();
        // Receives SecureUserStore, not a preferences wrapper derived from it.
        instance.securePreferencesService = this.syncServiceProvider.get();
    }

    /** The vaccine list comes from the vaccination catalogue, which the view model's holder keeps. */
    @Override
    public void inject(AddVaccinationActivity instance) {
        injectBaseActivity(instance);
        // Each injection wraps the shared VaccinationRepository in its own p_2 and gives the view
        // model the shared TimeFormatter.
        instance.viewModel = new VaccineViewModel(new p_2(this.vaccinationRepositoryProvider.get()), this.timeFormatterProvider.get(), newNetworkClient());
    }

    /** The media gallery shows a timeline item's stored media files or the uris just picked. */
    @Override
    public void inject(com.peldero.bfc.ui.mediagallery.MediaGalleryActivity instance) {
        injectBaseActivity(instance);
        // MediaGallerySource takes the timeline repository, the shared MediaFileStore and the
        // application context. The view model class used here is app.reminders.UnitsViewModel.
        instance.viewModel = new app.reminders.UnitsViewModel(new media.MediaGallerySource(this.timelineRepositoryProvider.get(), this.bondStateProvider.get(), AppModuleFactory.provideApplicationContext(this.appModule)), newNetworkClient());
    }

    /** The units screen edits the app preferences through their unit relays. */
    @Override
    public void inject(ManageUnitsActivity instance) {
        injectBaseActivity(instance);
        // UnitPreferences is new for each injection but wraps the shared AppPreferences instance
        // that other screens also receive.
        instance.viewModel = new viewmodel.UnitSettingsViewModel(new repository.UnitPreferences(this.settingsProvider.get()), newNetworkClient());
    }

    /** The history lists the profile's height and weight pairs from the vitals service. */
    @Override
    public void inject(MeasurementHistoryActivity instance) {
        injectBaseActivity(instance);
        // TimelineListViewModel reads the shared VitalsService, AppPreferences and TimeFormatter.
        instance.viewModel = new TimelineListViewModel(this.vitalsServiceProvider.get(), this.settingsProvider.get(), this.timeFormatterProvider.get(), newNetworkClient());
    }

    /** The timeline screen: its presenter over the timeline stores, loader, sync, alarms, doctor calls and momentums. */
    @Override
    public void inject(com.peldero.bfc.ui.timeline.TimelineActivity instance) {
        injectBaseActivity(instance);
        instance.medicationCmsService = this.medicationRepositoryProvider.get();
        instance.androidLocalFileStorageService = this.bondStateProvider.get();
        instance.datePrinterService = this.timeFormatterProvider.get();
        // Builds the presenter inline with the same six arguments, in the same order, as
        // newDeviceRepository, so the two must be changed together. newRetryPolicy adds an
        // AnalyticsRequest over the reminder service and local notifications.
        instance.viewModel = new app.symptom2.TimelineViewModel(new app.symptom2.TimelinePresenter(this.timelineRepositoryProvider.get(), this.timelineLoaderProvider.get(), this.syncServiceImplProvider.get(), this.localNotificationManagerProvider.get(), this.callDoctorResolverProvider.get(), this.momentumSchedulerProvider.get()), newRetryPolicy(), this.settingsProvider.get(), newNetworkClient());
    }

    /** The momentum cards: a presenter over their catalog, scheduler, store, doctor calls, timelines and readings. */
    @Override
    public void inject(com.peldero.bfc.ui.momentum.MomentumView instance) {
        // MomentumView skips injectBaseActivity. Its presenter receives contextProvider.get()
        // directly, and its DeviceManager combines six momentum and timeline bindings, including
        // the app.fensalor timeline repository.
        instance.viewModel = new app.header.MomentumPresenter(new app.device2.DeviceManager(this.timelineProviderProvider.get(), this.momentumSchedulerProvider.get(), this.momentumSourceProvider.get(), this.callDoctorResolverProvider.get(), this.cmsTimelineRepositoryProvider.get(), this.timelineItemRepositoryProvider.get()), this.feverCareCallbacksProvider.get(), this.settingsProvider.get(), this.contextProvider.get(), newNetworkClient());
        instance.bleSyncService = this.bleSyncServiceProvider.get();
        // Receives the SyncService binding from syncServiceImplProvider, the same instance
        // TimelinePresenter holds.
        instance.syncService = this.syncServiceImplProvider.get();
    }

    @Override
    public void inject(DeleteAccountActivity instance) {
        injectBaseActivity(instance);
        // Account deletion takes the base services and a DefaultViewModel.
        instance.viewModel = newTaskComponent();
    }

    public final LoginModel newDeviceClient() {
        // Builds a new LoginModel on each call. LoginActivity and PasswordWallActivity each get a
        // separate one over the same session manager, onboarding, logger, region and preference
        // store.
        return new LoginModel(this.sessionStoreFactoryProvider.get(), this.onboardingServiceProvider.get(), this.analyticsEventLoggerProvider.get(), this.regionSelectionServiceProvider.get(), this.preferenceStoreProvider.get());
    }

    public final LogoutModel newBleSessionManager() {
        // Builds a new LogoutModel on each call from the sync controller, user service and
        // onboarding service. Account management, login and the password wall use it.
        return new LogoutModel(this.syncControllerProvider.get(), this.userServiceProvider.get(), this.onboardingServiceProvider.get());
    }

    public final CareViewModel newSyncManager() {
        // Creates two new objects on each call: a ReminderModel over the reminder service, local
        // notifications and logger, and the CareViewModel around it.
        return new CareViewModel(new ReminderModel(this.reminderServiceProvider.get(), this.localNotificationManagerProvider.get(), this.analyticsEventLoggerProvider.get()), newNetworkClient());
    }

    public final requests.AnalyticsRequest newRetryPolicy() {
        // A new AnalyticsRequest on each call over the reminder service and local notifications.
        // Among the inject methods, only the TimelineActivity one uses it.
        return new requests.AnalyticsRequest(this.reminderServiceProvider.get(), this.localNotificationManagerProvider.get());
    }

    public final ConsentViewModel newBackupService() {
        // ConsentViewModel gets a TermsOfUseModel over onboarding and the policy service, a fresh
        // RegionAvailability, a fresh AppStateHolder and, last, the shared region service.
        return new ConsentViewModel(new TermsOfUseModel(this.onboardingServiceProvider.get(), this.policyServiceProvider.get()), newTaskRunner(), newNetworkClient(), this.regionSelectionServiceProvider.get());
    }

    public final CountrySelectionViewModel newLinkCoordinator() {
        // CountrySelectionViewModel is built on a new EventTimelineSource over the timeline loader
        // and repository.
        return new CountrySelectionViewModel(new EventTimelineSource(this.timelineLoaderProvider.get(), this.timelineRepositoryProvider.get()), newNetworkClient());
    }

    public final TimelinePresenter newDeviceRepository() {
        // Returns a new TimelinePresenter on each call. Its six arguments match the inline
        // construction in the TimelineActivity injection.
        return new TimelinePresenter(this.timelineRepositoryProvider.get(), this.timelineLoaderProvider.get(), this.syncServiceImplProvider.get(), this.localNotificationManagerProvider.get(), this.callDoctorResolverProvider.get(), this.momentumSchedulerProvider.get());
    }

    public static Builder builder() {
        // Each builder starts empty, so appModule(...) has to be called on it before build().
        return new Builder();
    }

    @Override
    public AppLifecycleHolder appActivityService() {
        // Returns the scoped AppLifecycleHolder. The first get() creates it, and later calls
        // return that same object.
        return this.lifecycleHolderProvider.get();
    }

    /** Takes the module the graph is built from; build() refuses to run without it. */
    public static final class Builder {
        /**
         * Null until appModule(...) is called; build() checks it.
         */
        public AppScopeImpl appModule;

        public Builder appModule(AppScopeImpl appModule) {
            // A null module fails here with a NullPointerException, before build() could see it.
            this.appModule = Objects.requireNonNull(appModule);
            return this;
        }

        public AppComponent3 build() {
            // Reached only when appModule(...) was never called, because that setter rejects null.
            // The exception message names AppScopeImpl's canonical class name.
            if (this.appModule == null) {
                throw new IllegalStateException(AppScopeImpl.class.getCanonicalName() + " must be set");
            }
            // Each build() runs the constructor again and creates fresh DoubleCheck wrappers, so
            // scoped instances are not shared with another component, except where a provider
            // comes from a static holder.
            return new AppComponent3(this.appModule, this);
        }
    }

    public AppComponent3(AppScopeImpl appModule, Builder builder) {
        // The helper methods read the module from this field. The factories below receive it as a
        // constructor argument instead.
        this.appModule = appModule;
        // contextProvider is stored without the DoubleCheck wrap. It is read by many of the factories
        // below, so it must stay first.
        this.contextProvider = new AppModuleFactory(appModule, 8);
        // Every scoped binding follows two steps: build the factory into a raw Provider local,
        // then store it wrapped. DoubleCheck memoizes, so the first get() creates the instance and
        // later calls return it.
        Provider disabledLoggerFactory = new AppModuleFactory(appModule, 6);
        // Scoped bindings are wrapped in a double-check provider unless they already are one.
        this.bluetoothGateProvider = disabledLoggerFactory instanceof DoubleCheck ? disabledLoggerFactory : DoubleCheck.provider(disabledLoggerFactory);
        // These locals are raw Provider, so the compiler does not check that a factory yields the
        // type of the field it is stored in. A mismatch would show only as a ClassCastException
        // where a get() result is used.
        Provider appConfigFactory = new AppModuleFactory(appModule, 5);
        this.pairingStateProvider = appConfigFactory instanceof DoubleCheck ? appConfigFactory : DoubleCheck.provider(appConfigFactory);
        // Taken from a static holder instead of being constructed. If that object is already a
        // DoubleCheck it is stored unchanged; otherwise this component wraps it in its own
        // memoizing layer.
        Provider httpClientProviderFactory = HttpClientSingletons.InstanceHolder.INSTANCE;
        this.bleScannerProvider = httpClientProviderFactory instanceof DoubleCheck ? httpClientProviderFactory : DoubleCheck.provider(httpClientProviderFactory);

        // Needs the three providers assigned just above (DisabledLogger, AppConfig,
        // SimpleHttpClientFactory). The trailing 0 and 1 are the two AwsConfigFactory variants used in
        // this class.
        Provider awsConfigFactory = new AwsConfigFactory(appModule, this.bluetoothGateProvider, this.pairingStateProvider, this.bleScannerProvider, 0);
        // From here the chain runs AWS config, then CognitoAuthWrapper, then
        // CognitoSessionManager. Each factory takes the field set just before it, so these three
        // assignments cannot be reordered.
        this.deviceRepositoryProvider = awsConfigFactory instanceof DoubleCheck ? awsConfigFactory : DoubleCheck.provider(awsConfigFactory);

        // ServiceFactory is used again further down, with 1 and different inputs, for the
        // FluMapCache binding.
        Provider cognitoAuthFactory = new ServiceFactory(this.contextProvider, this.deviceRepositoryProvider, 0);
        this.sessionStoreProvider = cognitoAuthFactory instanceof DoubleCheck ? cognitoAuthFactory : DoubleCheck.provider(cognitoAuthFactory);

        // Takes the already wrapped sessionStoreProvider, so it must stay after that assignment.
        Provider sessionManagerFactory = new SwitchingProvider(this.sessionStoreProvider, 0);
        this.sessionStoreFactoryProvider = sessionManagerFactory instanceof DoubleCheck ? sessionManagerFactory : DoubleCheck.provider(sessionManagerFactory);
        // SecureUserStore comes straight from the module and must precede the four
        // SwitchingProviders that take it.
        Provider secureUserStoreFactory = new AppModuleFactory(appModule, 7);
        this.syncServiceProvider = secureUserStoreFactory instanceof DoubleCheck ? secureUserStoreFactory : DoubleCheck.provider(secureUserStoreFactory);

        Provider securePrefsHolderFactory = new SwitchingProvider(this.syncServiceProvider, 12);
        this.syncWorkerProvider = securePrefsHolderFactory instanceof DoubleCheck ? securePrefsHolderFactory : DoubleCheck.provider(securePrefsHolderFactory);

        // The encrypted database factory needs SecurePrefsHolder and DisabledLogger, both assigned
        // above.
        Provider databaseFactory = new ModuleServiceFactory(appModule, this.syncWorkerProvider, this.bluetoothGateProvider, 4);
        this.deviceCacheProvider = databaseFactory instanceof DoubleCheck ? databaseFactory : DoubleCheck.provider(databaseFactory);

        // Second AwsConfigFactory variant. It takes the AWS config, the Cognito session manager
        // and DisabledLogger, so it must follow all three.
        Provider httpClientFactory = new AwsConfigFactory(appModule, this.deviceRepositoryProvider, this.sessionStoreFactoryProvider, this.bluetoothGateProvider, 1);
        this.deviceClientProvider = httpClientFactory instanceof DoubleCheck ? httpClientFactory : DoubleCheck.provider(httpClientFactory);
        Provider placeholderStoreFactory = new AppModuleFactory(appModule, 2);
        this.notifierProvider = placeholderStoreFactory instanceof DoubleCheck ? placeholderStoreFactory : DoubleCheck.provider(placeholderStoreFactory);
        // MediaFileStore is built over DisabledLogger. It then feeds the log file service,
        // AudioRecorder's storage, the media gallery and TimelineActivity.
        Provider mediaFileStoreFactory = new ModuleBindingFactory(appModule, this.bluetoothGateProvider, 1);
        this.bondStateProvider = mediaFileStoreFactory instanceof DoubleCheck ? mediaFileStoreFactory : DoubleCheck.provider(mediaFileStoreFactory);
        Provider scannerFactory = new AppModuleFactory(appModule, 4);
        this.loggerProvider = scannerFactory instanceof DoubleCheck ? scannerFactory : DoubleCheck.provider(scannerFactory);

        // AppPreferences and LocalePreferences must both exist before DeviceInfo and
        // UserRequestFactory, which each take the pair.
        Provider appPreferencesFactory = new SwitchingProvider(this.contextProvider, 14);
        this.settingsProvider = appPreferencesFactory instanceof DoubleCheck ? appPreferencesFactory : DoubleCheck.provider(appPreferencesFactory);
        Provider localePreferencesFactory = new AppModuleFactory(appModule, 1);
        this.prefsProvider = localePreferencesFactory instanceof DoubleCheck ? localePreferencesFactory : DoubleCheck.provider(localePreferencesFactory);

        Provider deviceInfoFactory = new ModuleServiceFactory(appModule, this.settingsProvider, this.prefsProvider, 5);
        this.analyticsProvider = deviceInfoFactory instanceof DoubleCheck ? deviceInfoFactory : DoubleCheck.provider(deviceInfoFactory);

        // AlarmScheduler is needed much later by LocalNotificationManagerFactory as its last
        // input.
        Provider alarmSchedulerFactory = new SwitchingProvider(this.contextProvider, 7);
        this.telemetryProvider = alarmSchedulerFactory instanceof DoubleCheck ? alarmSchedulerFactory : DoubleCheck.provider(alarmSchedulerFactory);

        // Unlike its neighbours, this binding is stored without the DoubleCheck wrap, so any reuse of
        // instances depends only on ServiceFactory.
        this.locationProvider = new ServiceFactory(this.contextProvider, this.bluetoothGateProvider, 1);

        // Stored without the DoubleCheck wrap, like locationProvider.
        this.permissionProvider = new SwitchingProvider(this.contextProvider, 10);

        // Stored without the DoubleCheck wrap, although it shares its source with the wrapped
        // syncWorkerProvider.
        this.wakeLockProvider = new SwitchingProvider(this.syncServiceProvider, 11);

        // StringResourceProvider, stored in updateCheckerProvider. Its only reader is
        // AppComponentProvider.
        Provider stringResourceFactory = new SwitchingProvider(this.contextProvider, 8);
        this.updateCheckerProvider = stringResourceFactory instanceof DoubleCheck ? stringResourceFactory : DoubleCheck.provider(stringResourceFactory);

        // UserRequestFactory reuses the AppPreferences and LocalePreferences pair that DeviceInfo
        // took.
        Provider userRequestFactory = new ModuleServiceFactory(appModule, this.settingsProvider, this.prefsProvider, 2);
        this.firmwareProvider = userRequestFactory instanceof DoubleCheck ? userRequestFactory : DoubleCheck.provider(userRequestFactory);
        Provider securePrefsWrapperFactory = new SwitchingProvider(this.syncServiceProvider, 13);
        // SecurePrefsWrapper must be wrapped before DeviceManagerFactory, which takes the wrapped
        // alarmProvider on the next line.
        this.alarmProvider = securePrefsWrapperFactory instanceof DoubleCheck ? securePrefsWrapperFactory : DoubleCheck.provider(securePrefsWrapperFactory);
        Provider deviceManagerFactory = new ModuleBindingFactory(appModule, this.alarmProvider, 3);
        this.scanFilterProvider = deviceManagerFactory instanceof DoubleCheck ? deviceManagerFactory : DoubleCheck.provider(deviceManagerFactory);

        // Stored without the DoubleCheck wrap. It is passed into AppComponentProvider as given.
        this.firebaseAnalyticsProvider = new SwitchingProvider(this.syncServiceProvider, 9);
        // FirebaseAnalytics is built from the context, then FirebaseAnalyticsTracker from
        // LocalePreferences and it. The tracker's field, cacheProvider, is what newNetworkClient
        // reads.
        Provider firebaseAnalyticsFactory = new ModuleBindingFactory(appModule, this.contextProvider, 2);
        this.appContextProvider = firebaseAnalyticsFactory instanceof DoubleCheck ? firebaseAnalyticsFactory : DoubleCheck.provider(firebaseAnalyticsFactory);

        Provider analyticsTrackerFactory = new ModuleServiceFactory(appModule, this.prefsProvider, this.appContextProvider, 0);
        this.cacheProvider = analyticsTrackerFactory instanceof DoubleCheck ? analyticsTrackerFactory : DoubleCheck.provider(analyticsTrackerFactory);

        // ZipDecompressor, built over DisabledLogger. Its only reader is AppComponentProvider.
        Provider zipDecompressorFactory = new ModuleBindingFactory(appModule, this.bluetoothGateProvider, 0);
        this.clockProvider = zipDecompressorFactory instanceof DoubleCheck ? zipDecompressorFactory : DoubleCheck.provider(zipDecompressorFactory);
        // DispatcherProvider is read only by the log file service factory just below. It is not
        // among AppComponentProvider's arguments.
        Provider dispatcherFactory = new AppModuleFactory(appModule, 0);
        this.dispatcherProvider = dispatcherFactory instanceof DoubleCheck ? dispatcherFactory : DoubleCheck.provider(dispatcherFactory);

        Provider logFileServiceFactory = new ModuleServiceFactory(appModule, this.bondStateProvider, this.dispatcherProvider, 1);
        this.deviceStoreProvider = logFileServiceFactory instanceof DoubleCheck ? logFileServiceFactory : DoubleCheck.provider(logFileServiceFactory);
        // NetworkMonitor reaches BaseActivity screens and AddProfileModel as well as
        // AppComponentProvider.
        Provider networkMonitorFactory = new SwitchingProvider(this.contextProvider, 6);
        this.networkProvider = networkMonitorFactory instanceof DoubleCheck ? networkMonitorFactory : DoubleCheck.provider(networkMonitorFactory);
        // SecureAwsSettings is the last provider set before AppComponentProvider, which takes it
        // as its final argument.
        Provider secureAwsSettingsFactory = new AppModuleFactory(appModule, 3);
        this.threadPoolProvider = secureAwsSettingsFactory instanceof DoubleCheck ? secureAwsSettingsFactory : DoubleCheck.provider(secureAwsSettingsFactory);

        // AppComponentProvider receives 27 of the providers assigned above, and every binding after
        // this line goes through mainComponentProvider. Any provider it takes must therefore be
        // assigned before this line.
        Provider appComponentFactory = new AppComponentProvider(appModule, this.contextProvider, this.bluetoothGateProvider, this.sessionStoreFactoryProvider, this.pairingStateProvider, this.deviceRepositoryProvider, this.deviceCacheProvider, this.deviceClientProvider, this.notifierProvider, this.bondStateProvider, this.loggerProvider, this.analyticsProvider, this.telemetryProvider, this.locationProvider, this.permissionProvider, this.wakeLockProvider, this.updateCheckerProvider, this.prefsProvider, this.settingsProvider, this.firmwareProvider, this.scanFilterProvider, this.firebaseAnalyticsProvider, this.cacheProvider, this.clockProvider, this.deviceStoreProvider, this.networkProvider, this.threadPoolProvider);
        // Wrapped so every ModuleFactory2 and ModuleFactory3 below shares one AppComponent.
        // sessionStoreProvider, syncServiceProvider, syncWorkerProvider, bleScannerProvider,
        // alarmProvider, appContextProvider and dispatcherProvider are not among its arguments.
        this.mainComponentProvider = appComponentFactory instanceof DoubleCheck ? appComponentFactory : DoubleCheck.provider(appComponentFactory);
        // The MQTT service and the firmware update flow both come from the AppComponent, and both
        // must exist before AppLifecycleHolder, which takes them.
        Provider deviceMqttFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 5);
        this.deviceMqttProvider = deviceMqttFactory instanceof DoubleCheck ? deviceMqttFactory : DoubleCheck.provider(deviceMqttFactory);

        Provider firmwareUpdateFlowFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 12);
        this.firmwareUpdateFlowProvider = firmwareUpdateFlowFactory instanceof DoubleCheck ? firmwareUpdateFlowFactory : DoubleCheck.provider(firmwareUpdateFlowFactory);

        Provider lifecycleHolderFactory = new ModuleServiceFactory(appModule, this.deviceMqttProvider, this.firmwareUpdateFlowProvider, 3);
        this.lifecycleHolderProvider = lifecycleHolderFactory instanceof DoubleCheck ? lifecycleHolderFactory : DoubleCheck.provider(lifecycleHolderFactory);

        Provider preferenceStoreFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 29);
        this.preferenceStoreProvider = preferenceStoreFactory instanceof DoubleCheck ? preferenceStoreFactory : DoubleCheck.provider(preferenceStoreFactory);

        // PreferenceStore must precede this SwitchingProvider, which takes it. LoginModel also
        // reads PreferenceStore.
        Provider localeApplierFactory = new SwitchingProvider(this.preferenceStoreProvider, 2);
        this.localeApplierProvider = localeApplierFactory instanceof DoubleCheck ? localeApplierFactory : DoubleCheck.provider(localeApplierFactory);

        Provider downloadCmsFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 7);
        this.downloadCmsProvider = downloadCmsFactory instanceof DoubleCheck ? downloadCmsFactory : DoubleCheck.provider(downloadCmsFactory);

        Provider analyticsServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 1);
        this.analyticsServiceProvider = analyticsServiceFactory instanceof DoubleCheck ? analyticsServiceFactory : DoubleCheck.provider(analyticsServiceFactory);

        // This ModuleServiceFactory constructor has no trailing number. It takes the analytics
        // service and AppLifecycleHolder, so both must be assigned before it.
        Provider analyticsEventLoggerFactory = new ModuleServiceFactory(appModule, this.analyticsServiceProvider, this.lifecycleHolderProvider);
        this.analyticsEventLoggerProvider = analyticsEventLoggerFactory instanceof DoubleCheck ? analyticsEventLoggerFactory : DoubleCheck.provider(analyticsEventLoggerFactory);

        Provider onboardingServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 19);
        this.onboardingServiceProvider = onboardingServiceFactory instanceof DoubleCheck ? onboardingServiceFactory : DoubleCheck.provider(onboardingServiceFactory);

        Provider bleSyncServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 4);
        this.bleSyncServiceProvider = bleSyncServiceFactory instanceof DoubleCheck ? bleSyncServiceFactory : DoubleCheck.provider(bleSyncServiceFactory);

        Provider fluMapServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 13);
        this.fluMapServiceProvider = fluMapServiceFactory instanceof DoubleCheck ? fluMapServiceFactory : DoubleCheck.provider(fluMapServiceFactory);
        // Taken from a static holder, like the HTTP client provider near the top, and given the
        // same instanceof test before wrapping.
        Provider feverCareCallbacksFactory = SingletonProvider.Holder.instance;
        this.feverCareCallbacksProvider = feverCareCallbacksFactory instanceof DoubleCheck ? feverCareCallbacksFactory : DoubleCheck.provider(feverCareCallbacksFactory);

        Provider stepNotifierFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 20);
        this.stepNotifierProvider = stepNotifierFactory instanceof DoubleCheck ? stepNotifierFactory : DoubleCheck.provider(stepNotifierFactory);

        Provider regionSelectionFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 24);
        this.regionSelectionServiceProvider = regionSelectionFactory instanceof DoubleCheck ? regionSelectionFactory : DoubleCheck.provider(regionSelectionFactory);

        Provider syncControllerFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 14);
        this.syncControllerProvider = syncControllerFactory instanceof DoubleCheck ? syncControllerFactory : DoubleCheck.provider(syncControllerFactory);

        // First binding here built by ModuleFactory3 rather than ModuleFactory2. Both read the
        // same mainComponentProvider.
        Provider userServiceFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 6);
        this.userServiceProvider = userServiceFactory instanceof DoubleCheck ? userServiceFactory : DoubleCheck.provider(userServiceFactory);

        Provider reminderServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 25);
        this.reminderServiceProvider = reminderServiceFactory instanceof DoubleCheck ? reminderServiceFactory : DoubleCheck.provider(reminderServiceFactory);

        Provider timelineRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 4);
        this.timelineRepositoryProvider = timelineRepositoryFactory instanceof DoubleCheck ? timelineRepositoryFactory : DoubleCheck.provider(timelineRepositoryFactory);

        Provider timeFormatterFactory = new SwitchingProvider(this.contextProvider, 1);
        this.timeFormatterProvider = timeFormatterFactory instanceof DoubleCheck ? timeFormatterFactory : DoubleCheck.provider(timeFormatterFactory);

        // Needs the reminder service, timeline repository and time formatter set just above, plus
        // the context and AlarmScheduler set much earlier, so it cannot move higher.
        Provider localNotificationManagerFactory = new LocalNotificationManagerFactory(this.reminderServiceProvider, this.timelineRepositoryProvider, this.timeFormatterProvider, this.contextProvider, this.telemetryProvider);
        this.localNotificationManagerProvider = localNotificationManagerFactory instanceof DoubleCheck ? localNotificationManagerFactory : DoubleCheck.provider(localNotificationManagerFactory);

        // From here to the end, each factory takes only mainComponentProvider or contextProvider,
        // both set long before, so these assignments could be reordered among themselves without
        // affecting construction.
        Provider syncServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 27);
        this.syncServiceImplProvider = syncServiceFactory instanceof DoubleCheck ? syncServiceFactory : DoubleCheck.provider(syncServiceFactory);

        Provider firmwareUpdateManagerFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 11);
        this.firmwareUpdateManagerProvider = firmwareUpdateManagerFactory instanceof DoubleCheck ? firmwareUpdateManagerFactory : DoubleCheck.provider(firmwareUpdateManagerFactory);

        Provider readingTimelineAssignerFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 21);
        this.readingTimelineAssignerProvider = readingTimelineAssignerFactory instanceof DoubleCheck ? readingTimelineAssignerFactory : DoubleCheck.provider(readingTimelineAssignerFactory);

        Provider timelineLoaderFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 5);
        // TimelineLoader feeds TimelinePresenter, EventTimelineSource and the presenter built
        // inline for TimelineActivity.
        this.timelineLoaderProvider = timelineLoaderFactory instanceof DoubleCheck ? timelineLoaderFactory : DoubleCheck.provider(timelineLoaderFactory);

        Provider callDoctorResolverFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 2);
        this.callDoctorResolverProvider = callDoctorResolverFactory instanceof DoubleCheck ? callDoctorResolverFactory : DoubleCheck.provider(callDoctorResolverFactory);

        Provider momentumSchedulerFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 17);
        this.momentumSchedulerProvider = momentumSchedulerFactory instanceof DoubleCheck ? momentumSchedulerFactory : DoubleCheck.provider(momentumSchedulerFactory);

        Provider medicationRepositoryFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 15);
        // MedicationRepository reaches MedicationReminderActivity, TimelineActivity and the
        // medication picker source.
        this.medicationRepositoryProvider = medicationRepositoryFactory instanceof DoubleCheck ? medicationRepositoryFactory : DoubleCheck.provider(medicationRepositoryFactory);

        Provider contextHolderFactory = new SwitchingProvider(this.contextProvider, 5);
        this.contextHolderProvider = contextHolderFactory instanceof DoubleCheck ? contextHolderFactory : DoubleCheck.provider(contextHolderFactory);

        Provider blePairingHelperFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 3);
        this.blePairingHelperProvider = blePairingHelperFactory instanceof DoubleCheck ? blePairingHelperFactory : DoubleCheck.provider(blePairingHelperFactory);

        Provider symptomRepositoryFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 26);
        this.symptomRepositoryProvider = symptomRepositoryFactory instanceof DoubleCheck ? symptomRepositoryFactory : DoubleCheck.provider(symptomRepositoryFactory);

        Provider notificationPermissionsFactory = new SwitchingProvider(this.contextProvider, 4);
        // NotificationPermissions reaches MedicationReminderActivity and AddVisitActivity.
        this.notificationPermissionsProvider = notificationPermissionsFactory instanceof DoubleCheck ? notificationPermissionsFactory : DoubleCheck.provider(notificationPermissionsFactory);

        Provider timelineSyncFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 6);
        this.timelineSyncProvider = timelineSyncFactory instanceof DoubleCheck ? timelineSyncFactory : DoubleCheck.provider(timelineSyncFactory);

        Provider contextHolder2Factory = new SwitchingProvider(this.contextProvider, 3);
        this.contextHolder2Provider = contextHolder2Factory instanceof DoubleCheck ? contextHolder2Factory : DoubleCheck.provider(contextHolder2Factory);

        Provider policyServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 22);
        this.policyServiceProvider = policyServiceFactory instanceof DoubleCheck ? policyServiceFactory : DoubleCheck.provider(policyServiceFactory);

        Provider syncRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 2);
        this.syncRepositoryProvider = syncRepositoryFactory instanceof DoubleCheck ? syncRepositoryFactory : DoubleCheck.provider(syncRepositoryFactory);

        Provider timelineManagerFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 1);
        this.timelineManagerProvider = timelineManagerFactory instanceof DoubleCheck ? timelineManagerFactory : DoubleCheck.provider(timelineManagerFactory);

        Provider vaccinationRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 7);
        // VaccinationRepository feeds AddProfileModel and each AddVaccinationActivity's p_2.
        this.vaccinationRepositoryProvider = vaccinationRepositoryFactory instanceof DoubleCheck ? vaccinationRepositoryFactory : DoubleCheck.provider(vaccinationRepositoryFactory);

        Provider profileServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 23);
        this.profileServiceProvider = profileServiceFactory instanceof DoubleCheck ? profileServiceFactory : DoubleCheck.provider(profileServiceFactory);

        Provider vitalsServiceFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 8);
        this.vitalsServiceProvider = vitalsServiceFactory instanceof DoubleCheck ? vitalsServiceFactory : DoubleCheck.provider(vitalsServiceFactory);

        Provider syncStateObserverFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 8);
        this.syncStateObserverProvider = syncStateObserverFactory instanceof DoubleCheck ? syncStateObserverFactory : DoubleCheck.provider(syncStateObserverFactory);

        Provider credentialValidatorFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 0);
        // Among the inject methods, only ForgotPasswordViewModel reads CredentialValidator.
        this.credentialValidatorProvider = credentialValidatorFactory instanceof DoubleCheck ? credentialValidatorFactory : DoubleCheck.provider(credentialValidatorFactory);

        Provider syncNotifierFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 28);
        this.syncNotifierProvider = syncNotifierFactory instanceof DoubleCheck ? syncNotifierFactory : DoubleCheck.provider(syncNotifierFactory);

        Provider timelineProviderFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 18);
        this.timelineProviderProvider = timelineProviderFactory instanceof DoubleCheck ? timelineProviderFactory : DoubleCheck.provider(timelineProviderFactory);

        Provider momentumSourceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 16);
        this.momentumSourceProvider = momentumSourceFactory instanceof DoubleCheck ? momentumSourceFactory : DoubleCheck.provider(momentumSourceFactory);

        Provider cmsTimelineRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 3);
        // This is the app.fensalor timeline repository, kept apart from the app.data one assigned
        // earlier in timelineRepositoryProvider.
        this.cmsTimelineRepositoryProvider = cmsTimelineRepositoryFactory instanceof DoubleCheck ? cmsTimelineRepositoryFactory : DoubleCheck.provider(cmsTimelineRepositoryFactory);

        Provider timelineItemRepositoryFactory = new ModuleFactory3(appModule, this.mainComponentProvider, 0);
        this.timelineItemRepositoryProvider = timelineItemRepositoryFactory instanceof DoubleCheck ? timelineItemRepositoryFactory : DoubleCheck.provider(timelineItemRepositoryFactory);

        Provider feverCareServiceFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 9);
        this.feverCareServiceProvider = feverCareServiceFactory instanceof DoubleCheck ? feverCareServiceFactory : DoubleCheck.provider(feverCareServiceFactory);

        Provider glucoseChartBuilderFactory = new ModuleFactory2(appModule, this.mainComponentProvider, 10);
        // The DoubleCheck wrap itself calls no factory. The GlucoseChartBuilder is created on the
        // field's first get() and reused after that.
        this.glucoseChartBuilderProvider = glucoseChartBuilderFactory instanceof DoubleCheck ? glucoseChartBuilderFactory : DoubleCheck.provider(glucoseChartBuilderFactory);
    }
}
