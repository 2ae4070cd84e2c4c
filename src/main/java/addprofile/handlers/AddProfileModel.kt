package addprofile.handlers

import app.data.AnalyticsEventLogger
import app.data.TimelineRepository as LocalStores
import app.data.ProfileService
import app.data.TimelineManager
import app.data.TimelineSync
import app.data.UserService
import app.data.VitalsService
import app.clinical.Timeline
import app.medication.VaccinationRepository
import app.network.NetworkMonitor
import app.reminder.notification.LocalNotificationManager

open class AddProfileModel(val timelineManagmentService: TimelineManager,
                           @JvmField
                           val timelineService: LocalStores,
                           @JvmField
                           val doctorService: TimelineSync,
                           val networkService: NetworkMonitor,
                           val vaccinationsCMSService: VaccinationRepository,
                           val profileService: ProfileService,
                           @JvmField
                           val vitalsService: VitalsService,
                           val userService: UserService,
                           @JvmField
                           val localNotificationService: LocalNotificationManager,
                           val analyticsServiceWrapper: AnalyticsEventLogger) {

    /**
     * The draft is never replaced, only mutated; other handlers write profileColor into it.
     */
    @JvmField
    val initialDraft: ProfileData = ProfileData()

    /** The draft and the vitals service, for the Java callers that read them through getters. */
    fun getInitialDraft(): ProfileData = initialDraft
    fun getVitalsService(): VitalsService = vitalsService
    /**
     * Null counts as differing from initialDraft in hasChanges.
     */
    var savedDraft: ProfileData? = null
    @JvmField
    var currentProfile: Timeline? = null
    @JvmField
    val loadingState = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()
    var disposables = io.reactivex.rxjava3.disposables.CompositeDisposable()

    /** Passed to the color picker when a new profile is uploaded. */
    @JvmField
    var pendingUuids: MutableList<String> = ArrayList()

    var lastSyncTimestamp: Long? = null

    /**
     * The names the profile load (ActionDispatcher's AddProfileModel form) uses: the timeline store,
     * the colours already taken (pendingUuids holds the profiles' colours, ListLoader action 2),
     * the draft, its saved copy, the loaded timeline and the vaccine dose names.
     */
    val timelineRepository: LocalStores get() = timelineService
    val usedColors: MutableList<String> get() = pendingUuids
    val profileData: ProfileData get() = initialDraft
    var originalProfile: ProfileData?
        get() = savedDraft
        set(value) { savedDraft = value }
    var timeline: Timeline?
        get() = currentProfile
        set(value) { currentProfile = value }
    val doseMapper: VaccinationRepository get() = vaccinationsCMSService

    /** The raw date of birth of the profile as loaded (null when it had none). */
    var originalDob: Long? = null

    /** The profile the form holds as current before a load; current() is null when there is none. */
    val activeProfiles: ActiveProfiles get() = ActiveProfiles { currentProfile }

    fun interface ActiveProfiles { fun current(): Timeline? }

    /**
     * True only with a non-blank first name, a date of birth and a gender, and a draft differing
     * from savedDraft. A whitespace-only name gives false.
     */
    val hasChanges: Boolean
        get() = initialDraft.firstName.trim().isNotEmpty() &&
                initialDraft.dateOfBirthTimestamp != null &&
                initialDraft.gender != null &&
                savedDraft?.equals(initialDraft) != true

    class AddProfileException(message: String) : Exception(message)

    open fun observeCurrentProfile(reload: Boolean): io.reactivex.rxjava3.core.Single<Timeline> =
            io.reactivex.rxjava3.internal.operators.single.SingleCreate<Timeline> { emitter -> emitter.onSuccess(currentProfile) }

    open fun loadProfile(timelineUuid: String): io.reactivex.rxjava3.core.Single<ProfileData> =
            io.reactivex.rxjava3.internal.operators.single.SingleCreate(LoadProfile(this, timelineUuid))

    /** Saving a new profile needs Bluetooth on; the form asks for it otherwise. */
    val bluetoothService: BluetoothService by lazy { BluetoothService() }

    /**
     * Updates the profile loaded into the form; without one, creates the draft's timeline (coloured with the colour least used by pendingUuids' profiles)
     * and makes it the current profile; with addVaccines the draft's additional info (vitals,
     * doctors, vaccines) is saved to it as well. Emits the new timeline.
     */
    open fun createProfile(addVaccines: Boolean): io.reactivex.rxjava3.core.Single<Timeline> =
            io.reactivex.rxjava3.internal.operators.single.SingleCreate<Timeline> { emitter ->
                try {
                    kotlinx.coroutines.runBlocking {
                        // A profile loaded into the form (editing) is updated in place, as ListLoader action 4 does.
                        currentProfile?.let {
                            UpdateProfileContinuation(this@AddProfileModel, null).invoke(this)
                            emitter.onSuccess(it)
                            return@runBlocking
                        }
                        initialDraft.profileColor = app.fever2.ColorVariant.mostUsedColor(pendingUuids)
                        val timeline = timelineManagmentService.uploadAndCreateTimeline(
                                initialDraft.firstName,
                                initialDraft.lastName,
                                initialDraft.gender!!,
                                initialDraft.zipCode,
                                initialDraft.dateOfBirth.millis,
                                initialDraft.profileColor!!)
                        currentProfile = timeline
                        if (addVaccines) SaveAdditionalInfoContinuation(this@AddProfileModel, null).invoke(this)
                        emitter.onSuccess(timeline)
                    }
                } catch (e: Exception) {
                    app.logging.Logger2.broadcaster.d(e)
                    emitter.tryOnError(e)
                }
            }
}
