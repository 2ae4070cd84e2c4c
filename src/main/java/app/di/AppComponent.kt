/*
 * Builds the app's whole object graph in one init block and stores itself in
 * AppComponentHolder.instance once wiring is done. It opens the encrypted database, creates the
 * database-backed stores and HTTP clients, and composes them into timeline, momentum, account,
 * sync and BLE services, each receiving the already-built objects it depends on. Where two objects
 * need each other, one is built first and receives the other afterwards through a property
 * assignment, so several objects are only complete when init finishes. The holder is assigned
 * last, so other code sees the instance only after the whole graph exists.
 */
package app.di

import analytics2.AnalyticsTracker
import analytics2.AwsAnalyticsTracker
import analytics2.AnalyticsService
import androidx.appcompat.widget.p_2
import app.ble.AndroidBleConnectorFactory
import app.ble.BleConnector
import app.ble.BleConnectorFactory
import app.ble.BleReceivedMessageQueue
import ble.service.BleConnectionManager
import ble.service.BlePairingHelper
import ble.service.BleSyncService
import ble.service.DispatcherProvider
import ble.service.ReadingTimelineAssigner
import ble.service.SyncAsyncOperationService
import app.support2.AvatarCacheStore
import app.clinical.AppDatabase
import app.fensalor.ClearableRepository
import app.fensalor.CmsDatabaseAccess
import app.fensalor.MedicineRepository
import app.fensalor.RecordRepository
import app.fensalor.ReminderRepository
import app.fensalor.SymptomCmsDatabaseAccess
import app.fensalor.TimelineEntryRepository
import app.fensalor.TimelineItemRepository
import app.fensalor.TimelineRepository
import app.fensalor.UuidRepository
import com.peldero.bfc.api.CmsClient
import com.peldero.bfc.service.PolicyService
import app.merge.EntityMerger
import config.ScanConfig
import app.crypto.AeadCipher
import app.data.AWSConfigService
import app.data.AlarmCanceller
import app.data.CallDoctorResolver
import app.data.ClockHelper
import app.data.Callback
import app.data.CredentialValidator
import app.data.ProfileService
import app.data.DeviceRepository
import app.data.DownloadCmsService
import app.data.FeverCareService
import app.data.FileStore
import app.data.FirmwareUpdateManager
import app.data.FluMapService
import app.data.GlucoseChartBuilder
import app.data.OnboardingService
import app.data.PreferenceStore
import app.data.PrefixedLogger
import app.data.RegionSelectionService
import app.data.StatusCheck
import app.data.StepNotifier
import app.data.SyncController
import app.data.SyncNotifier
import app.data.SyncRepository
import app.data.SyncStateObserver
import app.data.TimelineLoader
import app.data.TimelineLogger
import app.data.TimelineManager
import app.data.TimelineSync
import app.data.ReminderService
import app.data.UpdateRequest
import app.data.UserRecord
import app.data.UserService
import app.data.VitalsService
import database2.DatabaseProvider
import database2.EncryptedDatabaseFactory
import app.device.ReadingSync
import app.device2.BleKeyService
import app.device2.DeviceManager
import app.device2.KeyRecoveryRegistry
import ble.sync.DeviceSyncFactory
import app.analytics.AnalyticsRequest
import fever.timeline.TimelineProvider
import fever.timeline.TimelineSection
import ble.fwupdate.FirmwareUpdateFlowService
import ble.fwupdate.FirmwareUpdaterFactory
import ble.sync.EventGenerationTask
import latch.LatchProvider
import app.medication.MedicationRepository
import app.medication.SymptomRepository
import app.medication.VaccinationRepository
import app.momentum.data.DefaultMomentumFactory
import app.momentum.data.DefaultMomentumScheduler
import app.momentum.data.ZendaDexUpdater
import app.momentum.data.MomentumFactory
import app.momentum.data.MomentumRepository
import app.momentum.data.MomentumScheduler
import app.momentum.data.MomentumSource
import app.momentum.data.MomentumUpdater
import app.momentum.data.MomentumStore
import app.mqtt.DeviceManagerFactory
import app.mqtt.DeviceMqttService
import app.onboarding.DiscoverProvider
import app.onboarding.FeverGuidanceProvider
import app.onboarding.ZendaDexProvider
import app.onboarding.MeasurementsToManageProvider
import app.onboarding.OnboardingProvider
import data.pairing.EntryRepository
import data.pairing.PairedDeviceStore
import app.device3.AndroidTimer
import app.device3.MapDataSource
import app.device3.AppLogger
import app.device3.AwsSettings
import app.device3.BleSession
import app.device3.ByteCipher
import app.device3.PlaceholderService
import app.device3.DeviceUuidStore
import app.device3.FluMapStore
import app.device3.UserMailVerifier
import device.ReadingSyncManager
import resources.ResourceLookup
import ble.scan.BleDeviceWaitingManager
import app.text.BleLogStore
import ble.scan.PlatformScanner
import ble.scan.ScannerFactory
import app.provider.SessionManager
import app.sync.BleLogSyncService
import app.sync.DeviceEventsSyncService
import app.sync.DoctorSyncService
import app.sync.DoctorVisitLogSyncService
import app.sync.MediaFileReferenceSyncService
import app.sync.MedicationSyncService
import app.sync.NoteSyncService
import app.sync.PendingMeasurementsSyncService
import app.sync.QuestionsSyncService
import app.sync.RelatedTimelineSyncService
import app.sync.SicknessEventSyncService
import app.sync.SymptomSyncService
import app.sync.SyncContext
import app.sync.SyncHandler
import app.sync.SuspendableTask
import app.sync.SyncService
import app.sync.SyncUploader
import app.sync.TemperatureSyncService
import app.sync.TimelineSyncService
import app.sync.VaccineSyncService
import app.sync.VitalsSyncService
import app.text.BleLogger
import app.text.PendingTempLogger
import app.timeline.AnalyticsApiClient
import app.timeline.BleLogApiClient
import app.timeline.DeviceApiClient
import app.timeline.DeviceEventApiClient
import app.timeline.DoctorApiClient
import app.timeline.FluMapApiClient
import app.timeline.HttpClientFactory
import app.timeline.RegionSelectionApiClient
import app.timeline.RelatedTimelineApiClient
import app.timeline.TimelineApiClient
import app.timeline.TimelineClient
import app.timeline.UserApiClient

/**
 * Application-level component that builds and wires the app's repositories,
 * services and managers, then registers itself in [AppComponentHolder].
 */
class AppComponent(
    appLogger: AppLogger,
    sessionProvider: SessionManager,
    endRepeatType: AppConfig,
    awsConfigService: AWSConfigService,
    databaseProvider: DatabaseProvider,
    httpClientFactory: HttpClientFactory,
    clockSource: PlaceholderService,
    fileStore: FileStore,
    scannerFactory: ScannerFactory,
    bleConnectorFactory: BleConnectorFactory,
    cipher: AeadCipher,
    latchProvider: LatchProvider,
    dispatcherProvider: DispatcherProvider,
    deviceRepository: DeviceRepository,
    alarmCanceller: AlarmCanceller,
    fluMapStore: FluMapStore,
    apiConstants: MapDataSource,
    deviceUuidStore: DeviceUuidStore,
    resourceLookup: ResourceLookup,
    preferenceStore: PreferenceStore,
    bleSession: BleSession,
    userRecord: UserRecord,
    deviceManagerFactory: DeviceManagerFactory,
    userMailVerifier: UserMailVerifier,
    eventTracker: AnalyticsTracker,
    byteCipher: ByteCipher,
    callback: Callback,
    statusCheck: StatusCheck,
    awsSettings: AwsSettings,
) {
    /**
     * Set from the constructor parameter of the same name at the top of init.
     */
    val preferenceStore: PreferenceStore
    val bleSession: BleSession
    /**
     * Every store and several services below share this single database instance.
     */
    val encryptedDb: AppDatabase
    val logger: PrefixedLogger
    val syncNotifier: SyncNotifier
    val adhocEventRepository: TimelineRepository
    val musicRepository: TimelineItemRepository
    val timelineProvider: TimelineProvider
    val defaultMomentumFactory: DefaultMomentumFactory
    /**
     * Same object as defaultMomentumFactory, exposed through its interface type.
     */
    val momentumFactory: MomentumFactory
    val medicationRepository: SymptomRepository
    val prescriptionRepository: MedicationRepository
    val appointmentRepository: VaccinationRepository
    val medicationTimelineService: GlucoseChartBuilder
    val momentumScheduler: MomentumScheduler
    val momentumSource: MomentumSource
    val accountService: UserService
    val fileStore: FileStore
    val permissionChecker: CredentialValidator
    val downloadCmsService: DownloadCmsService
    val timelineEventAnalyticsService: AnalyticsService
    val accountInfo: CallDoctorResolver
    val accountSync: TimelineSync
    val accountLifecycleListener: TimelineLogger
    /**
     * Written with its full package name because the unqualified TimelineRepository here is the
     * app.fensalor class imported above.
     */
    val scheduler: app.data.TimelineRepository
    /**
     * Same object that TimelineLoader receives as its trend updater.
     */
    val zendaDexUpdater: MomentumUpdater
    val orchestrator: TimelineLoader
    val vendorSyncService: ReminderService
    val syncRepository: FluMapService
    val cloudStatsApiService: SyncRepository
    val timelineService: TimelineManager
    val regionSelectionService: RegionSelectionService
    val policyService: PolicyService
    val signInService: OnboardingService
    val getUserPreferencesUseCase: VitalsService
    val deviceInfoManager: ProfileService
    val relatedTimelineSyncService: RelatedTimelineSyncService
    val doctorSyncService: DoctorSyncService
    /**
     * Ten services in a fixed order; TimelineSyncService and syncServices both receive them.
     */
    val recordSyncServices: List<SyncHandler>
    val stepNotifier: StepNotifier
    val pendingMeasurementsSyncService: PendingMeasurementsSyncService
    val timelineSyncService: TimelineSyncService
    val bleLogSyncService: BleLogSyncService
    /**
     * Holds fourteen entries once built: one timeline service, ten record services, then doctor,
     * related-timeline and BLE-log services.
     */
    val syncServices: List<SyncUploader>
    val syncHandlers: List<SuspendableTask>
    val syncManager: SyncService
    val syncStateObserver: SyncStateObserver
    /**
     * Same object as syncStateObserver; SyncController receives it under this name.
     */
    val syncTrigger: SyncStateObserver
    val analyticsTracker: ReadingTimelineAssigner
    val firmwareUpdateManager: FirmwareUpdateManager
    val deviceManager: DeviceMqttService
    val leScanner: PlatformScanner
    val bleConnector: BleConnector
    val androidDeviceCoordinatorService: KeyRecoveryRegistry
    val androidDeviceCleanupService: BlePairingHelper
    val bleSyncService: BleSyncService
    val androidFirmwareUpdateOrchestrationService: FirmwareUpdateFlowService
    val uiRegistry: SyncController
    val feverCare: FeverCareService

    /**
     * Steps run top to bottom and each constructor may only take objects created above it, so
     * moving a line upward can reference a property not yet assigned. The database provider and
     * BLE connector factory are cast to concrete classes; any other implementation throws
     * ClassCastException here, and the holder is never set.
     */
    init {
        // Inside init the bare name refers to the constructor parameter, so "this." is needed to
        // assign the property.
        this.preferenceStore = preferenceStore
        this.bleSession = bleSession

        // ── Database ──
        encryptedDb = (databaseProvider as EncryptedDatabaseFactory).openOrRecreate()

        // ── Logger ──
        logger = PrefixedLogger(appLogger, callback)

        // ── Repositories ──
        val secondaryCacheStore = AvatarCacheStore(logger)
        // One notifier is handed to account, timeline, sync, reading and BLE services, so all of
        // them report through the same object.
        syncNotifier = SyncNotifier()
        // The integer argument separates instances of one class; each variable keeps its own
        // instance, and consumers receive it by variable, not by number.
        val albumRepository = ClearableRepository(encryptedDb, 1)
        adhocEventRepository = TimelineRepository(encryptedDb)
        musicRepository = TimelineItemRepository(encryptedDb)
        // RecordRepository is created eight times in this block with the integers 0 through 7,
        // each used once.
        val playlistRepository = RecordRepository(encryptedDb, 3)
        val trackRepository = RecordRepository(encryptedDb, 1)
        val metadataRepository = MedicineRepository(encryptedDb)
        val addressRepository = RecordRepository(encryptedDb, 5)
        val addressSyncRepository = RecordRepository(encryptedDb, 4)
        val scheduledEventRepository = RecordRepository(encryptedDb, 2)
        // This PairedDeviceStore goes to TimelineSync, RelatedTimelineSyncService and
        // DoctorSyncService; the instance built with 0 goes to BLE code and the one built with 2
        // to the CMS services.
        val deviceRepo = PairedDeviceStore(encryptedDb, 1)
        val scheduledEventSyncRepository = RecordRepository(encryptedDb, 0)
        val timelineRepository = TimelineEntryRepository(encryptedDb)
        val temperatureSyncRepository = RecordRepository(encryptedDb, 7)
        val stepSyncRepository = RecordRepository(encryptedDb, 6)
        // Its db property is read again later to build the BLE log store, and the same repository
        // is handed to BleLogSyncService.
        val binRepository = ReminderRepository(encryptedDb, 0)
        val deviceMetadataRepository = ClearableRepository(encryptedDb, 0)
        val userIdRepository = UuidRepository(encryptedDb, 1)
        val alternateRepeatRepository = ReminderRepository(encryptedDb, 1)
        val deviceEventBufferRepository = EntryRepository(encryptedDb)
        val symptomCmsDatabaseAccess = SymptomCmsDatabaseAccess(encryptedDb)
        val cmsDatabaseAccess = CmsDatabaseAccess(encryptedDb)
        val cmsPairedDeviceStore = PairedDeviceStore(encryptedDb, 2)
        // Used only by AwsAnalyticsTracker.
        val analyticsUuidRepository = UuidRepository(encryptedDb, 0)

        // ── Network clients ──
        val graphqlClient = UserApiClient(httpClientFactory, sessionProvider)
        // Shared by TimelineManager, PendingMeasurementsSyncService and TimelineSyncService.
        val appConnector = TimelineApiClient(httpClientFactory)
        // One client serves every record sync service and the pending-measurements service.
        val timelineClient = TimelineClient(httpClientFactory)
        val watchApiClient = DoctorApiClient(httpClientFactory)
        val logUploadApiClient = BleLogApiClient(httpClientFactory)
        // Shared by the MQTT device service, the BLE key service and the key recovery registry.
        val keyService = DeviceApiClient(httpClientFactory)
        val htmlDownloader = FluMapApiClient(httpClientFactory)
        // Takes the preference store as well, unlike most clients here, which take only the HTTP
        // factory.
        val pdfGeneratorService = CmsClient(httpClientFactory, preferenceStore)
        val relatedTimelineApiClient = RelatedTimelineApiClient(httpClientFactory)
        val analyticsApiClient = AnalyticsApiClient(httpClientFactory)
        val regionSelectionApiClient = RegionSelectionApiClient(httpClientFactory, endRepeatType)
        val deviceEventApiClient = DeviceEventApiClient(httpClientFactory)

        // ── Timeline + Momentum ──
        timelineProvider = fever.timeline.TimelineRepository(
            listOf<TimelineSection>(
                DiscoverProvider(),
                OnboardingProvider(1),
                MeasurementsToManageProvider(),
                ZendaDexProvider(),
                OnboardingProvider(0),
                FeverGuidanceProvider()
            )
        )
        // The momentum factory, momentum scheduler, MomentumRepository, the first
        // DeviceManagementService, AnalyticsRequest, ZendaDexUpdater and SyncController all
        // receive this same instance.
        val timelineInfo = MomentumStore(encryptedDb, timelineProvider)
        // Built before the paired-device store and the BLE sync service exist; both are assigned
        // to it later, so it is incomplete until init ends.
        defaultMomentumFactory = DefaultMomentumFactory(deviceEventBufferRepository, timelineProvider, timelineInfo)
        momentumFactory = defaultMomentumFactory
        medicationRepository = SymptomRepository(preferenceStore, symptomCmsDatabaseAccess)
        prescriptionRepository = MedicationRepository(preferenceStore, cmsDatabaseAccess)
        appointmentRepository = VaccinationRepository(preferenceStore, cmsPairedDeviceStore)
        // Needs prescriptionRepository, so it must stay below the MedicationRepository line.
        medicationTimelineService = GlucoseChartBuilder(musicRepository, scheduledEventRepository, prescriptionRepository)
        momentumScheduler = DefaultMomentumScheduler(encryptedDb, timelineProvider, timelineInfo, musicRepository, logger)
        // Created after the momentum factory, which therefore receives it on the next line by
        // assignment instead of through its constructor.
        val pairingStore = PairedDeviceStore(encryptedDb, 0)
        (momentumFactory as DefaultMomentumFactory).pairedDevicesRepository = pairingStore
        // Combines the shared store, the factory and the scheduler built above.
        momentumSource = MomentumRepository(timelineInfo, momentumFactory, momentumScheduler)
        // First of two DeviceManager objects built with different argument lists; this one is kept
        // in no property and is reachable only through AnalyticsRequest.
        val momentumManagementService = DeviceManager(
            timelineProvider, adhocEventRepository, musicRepository, timelineInfo, momentumScheduler, bleSession
        )
        // One instance goes to the timeline, loader, sync, sign-in, profile, reading and BLE
        // services and to the analytics post-sync task.
        val analyticsRequest = AnalyticsRequest(momentumScheduler, timelineInfo, momentumManagementService)
        // Called with deviceUuidStore here and albumRepository further down; this result goes to
        // TimelineSync, the data TimelineRepository and RelatedTimelineSyncService.
        val deviceUuidInfo = p_2(deviceUuidStore)

        // ── Account + Sync ──
        accountService = UserService(albumRepository, graphqlClient)
        this.fileStore = fileStore
        permissionChecker = CredentialValidator()
        // albumRepository also backs UserService; this result is passed to TimelineSync and the
        // data TimelineRepository.
        val accountId = p_2(albumRepository)
        // Also passed to RegionSelectionService, so it must be created before that service.
        downloadCmsService = DownloadCmsService(
            preferenceStore, cmsDatabaseAccess, symptomCmsDatabaseAccess, cmsPairedDeviceStore, pdfGeneratorService
        )
        // AwsAnalyticsTracker gets this timer; DeviceEventsSyncService and SyncService each build
        // their own AndroidTimer instead of sharing it.
        val androidTimer = AndroidTimer(logger)
        val awsAnalyticsTracker = AwsAnalyticsTracker(
            analyticsApiClient, analyticsUuidRepository, accountService,
            deviceRepository, endRepeatType, androidTimer,
            dispatcherProvider, logger, sessionProvider
        )
        // The same instance is later given to DeviceSyncFactory, so BLE syncs and analytics share
        // it.
        val deviceEventsSyncService = DeviceEventsSyncService(
            deviceEventApiClient, deviceMetadataRepository, accountService,
            logger, AndroidTimer(logger), dispatcherProvider, endRepeatType
        )
        // Combines the injected tracker with the AWS tracker, and needs pairingStore and
        // deviceEventsSyncService to exist first.
        timelineEventAnalyticsService = AnalyticsService(
            eventTracker, awsAnalyticsTracker, accountService, endRepeatType,
            logger, pairingStore, bleSession, deviceEventsSyncService
        )
        accountInfo = CallDoctorResolver(timelineRepository, adhocEventRepository)
        // Its listener is assigned only after RelatedTimelineSyncService is built further down.
        accountSync = TimelineSync(
            encryptedDb, deviceRepo, timelineRepository, accountInfo,
            deviceUuidInfo, syncNotifier, accountId, adhocEventRepository
        )
        // Built before TimelineLoader because UpdateRequest needs it and the loader needs
        // UpdateRequest; the loader is assigned to it afterwards.
        accountLifecycleListener = TimelineLogger(addressSyncRepository, adhocEventRepository, logger)
        // Also given to TimelineLoader and the sync post-processing task.
        val updateRequest = UpdateRequest(
            addressSyncRepository, musicRepository, scheduledEventSyncRepository,
            scheduledEventRepository, metadataRepository, playlistRepository,
            addressRepository, secondaryCacheStore, resourceLookup, accountLifecycleListener
        )
        // Arguments are positional and several share the RecordRepository type, so swapping two of
        // them still compiles but wires the wrong store; a fresh ClockHelper is created inline.
        scheduler = app.data.TimelineRepository(
            adhocEventRepository, musicRepository, playlistRepository, metadataRepository,
            trackRepository, addressRepository, medicationRepository, prescriptionRepository,
            addressSyncRepository, scheduledEventRepository, scheduledEventSyncRepository,
            accountSync, timelineRepository, temperatureSyncRepository, fileStore,
            ClockHelper(), appointmentRepository, stepSyncRepository, accountInfo,
            deviceEventBufferRepository, deviceUuidInfo, updateRequest, analyticsRequest,
            syncNotifier, accountId, pairingStore, logger
        )
        // One object serves both as the public zendaDexUpdater and as the loader's trend
        // updater.
        val trendUpdater = ZendaDexUpdater(bleSession, timelineInfo, scheduler, medicationTimelineService)
        zendaDexUpdater = trendUpdater
        // Takes trendUpdater, which itself needs scheduler, so this must follow both.
        val timelineLoader = TimelineLoader(
            encryptedDb, logger, musicRepository, playlistRepository, metadataRepository,
            trackRepository, addressRepository, medicationRepository, prescriptionRepository,
            addressSyncRepository, scheduledEventRepository, scheduledEventSyncRepository,
            updateRequest, analyticsRequest, momentumScheduler, trendUpdater
        )
        // Closes the cycle with TimelineLogger, which was created before the loader could exist.
        accountLifecycleListener.timelineLoader = timelineLoader
        orchestrator = timelineLoader
        // Needs scheduler, so it cannot move above the data TimelineRepository.
        vendorSyncService = ReminderService(
            encryptedDb, userIdRepository, alternateRepeatRepository, scheduledEventSyncRepository, scheduler
        )
        syncRepository = FluMapService(
            htmlDownloader, fluMapStore, accountService, scheduler, apiConstants, dispatcherProvider
        )
        // Exposed as cloudStatsApiService; its type is SyncRepository, not a sync service.
        cloudStatsApiService = SyncRepository(
            encryptedDb, musicRepository, playlistRepository, metadataRepository, trackRepository,
            addressRepository, scheduledEventRepository, scheduledEventSyncRepository, userIdRepository,
            analyticsRequest, syncNotifier, logger
        )
        // Needs appConnector and adhocEventRepository only; OnboardingService receives it.
        timelineService = TimelineManager(adhocEventRepository, appConnector)

        // ── Region selection + Auth ──
        regionSelectionService = RegionSelectionService(
            awsConfigService, awsSettings, sessionProvider, downloadCmsService,
            preferenceStore, regionSelectionApiClient, logger
        )
        // Built from the HTTP factory directly rather than one of the clients above.
        policyService = PolicyService(logger, httpClientFactory, awsConfigService, preferenceStore)
        // Depends on timelineService, analytics, policyService and regionSelectionService, so all
        // must precede it; StepNotifier and SyncController later receive it.
        signInService = OnboardingService(
            encryptedDb, accountService, sessionProvider, timelineService,
            analyticsRequest, userRecord, bleSession, userMailVerifier,
            logger, syncNotifier, timelineEventAnalyticsService, policyService,
            dispatcherProvider, statusCheck, regionSelectionService
        )
        getUserPreferencesUseCase = VitalsService(temperatureSyncRepository)
        // Receives its RelatedTimelineSyncService later by assignment.
        deviceInfoManager = ProfileService(encryptedDb, scheduler, syncNotifier, accountSync, analyticsRequest)

        // ── Sync services ──
        val userInfoRespository = BleLogStore(binRepository.db, deviceRepository)
        // The record sync services, DoctorSyncService and TimelineSyncService all share one
        // merger.
        val syncLimiter = EntityMerger(2)
        // Local names on these lines do not match the classes they hold, e.g.
        // doctorVisitLogSyncService holds a MediaFileReferenceSyncService; later lines refer to
        // the local names.
        val timelineItemSyncService = TemperatureSyncService(timelineClient, adhocEventRepository, musicRepository, syncLimiter, logger)
        // Each record sync service gets the same client, event repository, merger and logger,
        // differing only in its record store, here playlistRepository.
        val noteSyncService = NoteSyncService(timelineClient, adhocEventRepository, playlistRepository, syncLimiter, logger)
        val symptomSyncService = SymptomSyncService(timelineClient, adhocEventRepository, addressRepository, syncLimiter, logger)
        val doctorVisitLogSyncService = MediaFileReferenceSyncService(timelineClient, adhocEventRepository, trackRepository, syncLimiter, logger)
        val medicationSyncService = MedicationSyncService(timelineClient, adhocEventRepository, scheduledEventRepository, syncLimiter, logger)
        val sicknessEventSyncService = DoctorVisitLogSyncService(timelineClient, adhocEventRepository, scheduledEventSyncRepository, syncLimiter, logger)
        val questionsSyncService = SicknessEventSyncService(timelineClient, adhocEventRepository, addressSyncRepository, syncLimiter, logger)
        val medicineSyncService = QuestionsSyncService(timelineClient, adhocEventRepository, metadataRepository, syncLimiter, logger)
        // Receives deviceRepo and timelineRepository, the same stores DoctorSyncService uses.
        val relatedTimelineSyncService = RelatedTimelineSyncService(
            encryptedDb, timelineRepository, relatedTimelineApiClient, deviceUuidInfo, logger, adhocEventRepository, deviceRepo
        )
        // Late assignments close cycles: TimelineSync and ProfileService were built before this
        // service and get it now.
        accountSync.listener = relatedTimelineSyncService
        deviceInfoManager.relatedTimelineSyncService = relatedTimelineSyncService
        this.relatedTimelineSyncService = relatedTimelineSyncService
        // Shares the merger with the record services and TimelineSyncService.
        doctorSyncService = DoctorSyncService(encryptedDb, watchApiClient, deviceRepo, syncLimiter, timelineRepository)
        // The order of this list is the order in which these services are added to syncServices.
        // VitalsSyncService and VaccineSyncService are built inline and are reachable only
        // through this list.
        recordSyncServices = listOf<SyncHandler>(
            noteSyncService, timelineItemSyncService, symptomSyncService, doctorVisitLogSyncService,
            medicationSyncService, sicknessEventSyncService, medicineSyncService,
            VitalsSyncService(timelineClient, adhocEventRepository, temperatureSyncRepository, syncLimiter, logger),
            VaccineSyncService(timelineClient, adhocEventRepository, stepSyncRepository, syncLimiter, logger),
            questionsSyncService
        )
        // Wraps signInService; the pending-measurements service and DeviceSyncFactory both receive
        // this instance.
        stepNotifier = StepNotifier(signInService, logger)
        // timelineItemSyncService here is the TemperatureSyncService; the logger property is set
        // later in the BLE section.
        pendingMeasurementsSyncService = PendingMeasurementsSyncService(
            appConnector, timelineClient, deviceEventBufferRepository, pairingStore,
            timelineItemSyncService, logger, stepNotifier
        )
        // Receives the record services list and the related-timeline service, so those services
        // appear both inside it and directly in syncServices.
        timelineSyncService = TimelineSyncService(
            encryptedDb, appConnector, scheduler, adhocEventRepository, logger,
            syncLimiter, recordSyncServices, pendingMeasurementsSyncService, this.relatedTimelineSyncService
        )
        bleLogSyncService = BleLogSyncService(logUploadApiClient, binRepository)
        // Order of additions fixes iteration order: timeline first, then recordSyncServices in
        // their order, then doctor, related timeline and BLE log, giving 1 + 10 + 1 + 1 + 1 = 14
        // entries.
        val list = ArrayList<SyncUploader>()
        list.add(timelineSyncService)
        list.addAll(recordSyncServices)
        list.add(doctorSyncService)
        list.add(this.relatedTimelineSyncService)
        list.add(bleLogSyncService)
        syncServices = list
        // Two tasks built by factory methods: one uses UpdateRequest, the other AnalyticsRequest.
        syncHandlers = listOf<SuspendableTask>(
            EventGenerationTask.forSyncPostProcessing(adhocEventRepository, updateRequest, logger),
            EventGenerationTask.forAnalytics(adhocEventRepository, analyticsRequest, logger)
        )
        // SyncContext receives the uploader list and task list built just above.
        val syncExecutor = SyncContext(logger, syncServices, syncHandlers)
        // Gets its own AndroidTimer, separate from the analytics and device-event timers.
        syncManager = SyncService(sessionProvider, AndroidTimer(logger), logger, endRepeatType, syncExecutor)
        // Fresh SyncWorkerHolder and SyncProgress objects are created inline and held only by this
        // observer.
        syncStateObserver = SyncStateObserver(syncManager, scheduler, app.data.SyncWorkerHolder(), app.data.SyncProgress())
        syncTrigger = syncStateObserver

        // ── BLE + devices ──
        val appLoggerImpl = BleLogger(logger, userInfoRespository)
        // Built here because it needs the BLE logger; the pending-measurements service created
        // earlier receives it on the next line.
        val pendingTempLogger = PendingTempLogger(appLoggerImpl, deviceEventBufferRepository)
        pendingMeasurementsSyncService.pendingMeasurementsLogger = pendingTempLogger
        // Stored in the property named analyticsTracker even though its type is
        // ReadingTimelineAssigner.
        analyticsTracker = ReadingTimelineAssigner(
            deviceEventBufferRepository, scheduler, analyticsRequest, syncNotifier, encryptedDb, pendingTempLogger
        )
        // The integer is passed as given; only the scanner factory receives this config.
        val scanConfig = ScanConfig(4)
        // Logs through the BLE logger rather than the prefixed logger.
        firmwareUpdateManager = FirmwareUpdateManager(
            httpClientFactory, fileStore, pairingStore, byteCipher,
            encryptedDb, dispatcherProvider, appLoggerImpl
        )
        // Receives firmwareUpdateManager, so it must follow that line.
        deviceManager = DeviceMqttService(
            awsConfigService, sessionProvider, accountService, keyService,
            deviceManagerFactory, dispatcherProvider, firmwareUpdateManager, pairingStore, logger
        )
        val androidDeviceKeyService = BleKeyService(keyService, appLoggerImpl)
        // A single queue is shared by the connector, connection manager, sync factory, second
        // DeviceManager and firmware updater factory.
        val bleReceivedMessageQueue = BleReceivedMessageQueue(endRepeatType, appLoggerImpl)
        val asyncOperationService = SyncAsyncOperationService(latchProvider, endRepeatType, dispatcherProvider)
        // The scanner comes from the injected factory, which receives the BLE logger and scan
        // config.
        leScanner = scannerFactory.create(appLoggerImpl, scanConfig)
        // bleConnectorFactory must be an AndroidBleConnectorFactory; any other implementation
        // makes this cast throw.
        bleConnector = (bleConnectorFactory as AndroidBleConnectorFactory).createConnector(
            appLoggerImpl, bleReceivedMessageQueue, asyncOperationService
        )
        // ReadingSync and ReadingSyncManager receive identical arguments, and both are passed to
        // DeviceSyncFactory.
        val bleReadingSyncService = ReadingSync(
            pairingStore, deviceEventBufferRepository, deviceMetadataRepository,
            appLoggerImpl, pendingTempLogger, syncNotifier
        )
        val androidDeviceReadingSyncService = ReadingSyncManager(
            pairingStore, deviceEventBufferRepository, deviceMetadataRepository,
            appLoggerImpl, pendingTempLogger, syncNotifier
        )
        // Shared by the sync factory, DeviceManager, key recovery, pairing helper, BLE sync and
        // firmware update services.
        val androidDeviceConnectionManager = BleConnectionManager(
            bleConnector, bleReceivedMessageQueue, pairingStore, appLoggerImpl, timelineEventAnalyticsService
        )
        val androidDeviceSyncServiceFactory = DeviceSyncFactory(
            bleConnector, appLoggerImpl, cipher, bleReceivedMessageQueue,
            bleReadingSyncService, androidDeviceReadingSyncService, androidDeviceConnectionManager,
            alarmCanceller, pendingMeasurementsSyncService, stepNotifier, deviceEventsSyncService
        )
        // Second DeviceManager, built with BLE arguments; it differs from the momentum one created
        // earlier.
        val androidDeviceManagementService = DeviceManager(
            bleConnector, appLoggerImpl, cipher, bleReceivedMessageQueue,
            androidDeviceKeyService, androidDeviceConnectionManager
        )
        // Shared by KeyRecoveryRegistry and FirmwareUpdaterFactory.
        val androidDeviceRepositoryApi = BleDeviceWaitingManager(leScanner, appLoggerImpl)
        // Its bleSyncService is assigned after BleSyncService exists.
        androidDeviceCoordinatorService = KeyRecoveryRegistry(
            pairingStore, androidDeviceConnectionManager, appLoggerImpl, androidDeviceManagementService,
            accountService, androidDeviceRepositoryApi, keyService, syncNotifier
        )
        // Takes KeyRecoveryRegistry, and BleSyncService takes this helper, so its listener is
        // assigned afterwards.
        androidDeviceCleanupService = BlePairingHelper(
            pairingStore, androidDeviceCoordinatorService, dispatcherProvider,
            androidDeviceConnectionManager, firmwareUpdateManager
        )
        // Built after the connection manager, sync factory and pairing helper it needs; the
        // objects that need it get it by assignment below.
        val bleSyncService = BleSyncService(
            appLoggerImpl, leScanner, androidDeviceConnectionManager, androidDeviceSyncServiceFactory,
            androidDeviceCleanupService, pairingStore, dispatcherProvider, analyticsRequest,
            deviceManager, endRepeatType, syncNotifier
        )

        // Late-bound references that close dependency cycles around the sync service
        androidDeviceCoordinatorService.bleSyncService = bleSyncService
        (momentumFactory as DefaultMomentumFactory).bleSyncService = bleSyncService
        // Third late assignment to the same BleSyncService, which also becomes the public property
        // next.
        androidDeviceCleanupService.listener = bleSyncService
        this.bleSyncService = bleSyncService

        // Receives the pairing helper and connection manager, so it must come after both.
        val androidFirmwareUpdateServiceFactory = FirmwareUpdaterFactory(
            leScanner, bleConnector, cipher, bleReceivedMessageQueue, androidDeviceRepositoryApi,
            androidDeviceCleanupService, dispatcherProvider, androidDeviceConnectionManager,
            appLoggerImpl, endRepeatType
        )
        // Needs bleSyncService, so it stays below the late-bound assignments.
        androidFirmwareUpdateOrchestrationService = FirmwareUpdateFlowService(
            bleSyncService, pairingStore, androidFirmwareUpdateServiceFactory, dispatcherProvider,
            firmwareUpdateManager, androidDeviceConnectionManager, appLoggerImpl, endRepeatType
        )
        // Built last among the services because it needs the scheduler, sync, BLE, sign-in,
        // reminder, device and analytics objects created above.
        uiRegistry = SyncController(
            scheduler, syncManager, bleSyncService, logger, syncTrigger, signInService,
            vendorSyncService, sessionProvider, alarmCanceller, userInfoRespository,
            pairingStore, deviceMetadataRepository, firmwareUpdateManager, timelineInfo,
            timelineEventAnalyticsService, callback
        )
        // Takes no dependencies.
        feverCare = FeverCareService()

        // Runs only if every step above succeeds; if any constructor throws, instance is not
        // assigned.
        AppComponentHolder.instance = this
    }
}
