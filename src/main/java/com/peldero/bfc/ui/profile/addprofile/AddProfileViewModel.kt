/*
 * Holds the add-profile form for AddProfileActivity: every edit writes into model.initialDraft and
 * then hands model and saveButtonState to updateSaveState. Repository work (status, profile,
 * timeline, saving, creation) is wrapped in Rx sources, passed through applySchedulers, and bound
 * either to this view model or to model.disposables. Results reach the screen through the
 * subjects, which the activity and the adapter subscribe to. All of them except profileModeEvents
 * are BehaviorSubjects, so a late subscriber still gets the latest value. The activity must assign
 * the three ActivityResultLauncher fields before openVaccination or the history screen is used.
 */
package com.peldero.bfc.ui.profile.addprofile

import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import com.peldero.bfc.ui.profile.addprofile.vaccination.AddVaccinationActivity
import app.data.TimeFormatter as DatePrinterService
import app.util.DisposableBinder
import formvalidation.updateSaveState
import javax.inject.Inject
import app.support.ErrorConsumer as LogErrorConsumer
import app.prefs.AppPreferences
import addprofile.handlers.AddProfileModel
import app.base2.AppStateHolder
import app.core.state.RegionAvailability
import addprofile.handlers.ProfileData as ProfileForm
import addprofile.handlers.ListLoader as RepositoryTask
import addprofile.handlers.AddProfileCallback as ViewModelCallback
import profileitems.ProfileItem
import com.peldero.bfc.database.model.Gender as GenderOption
import profileoptions.RelationOption
import app.jobs.MultiTask as ProfileTask
import addprofile.handlers.ProfileErrorHandlers
import app.util.applySchedulers
import analytics.AnalyticsOrigin
import vaccine.VaccineData as Vaccine
import app.base2.BaseViewModel

open class AddProfileViewModel @Inject constructor(
    open val model: AddProfileModel,
    preferencesService: AppPreferences,
    open val datePrinterService: DatePrinterService,
    val context: Context,
    regionAvailability: RegionAvailability,
    appStateHolder: AppStateHolder,
) : BaseViewModel(appStateHolder) {
    /**
     * Set by the activity in onCreate; openVaccination reads it, so calling that method earlier
     * throws.
     */
    lateinit var getVaccinationRequest: ActivityResultLauncher<Intent>
    lateinit var getDetailRequest: ActivityResultLauncher<Intent>

    /**
     * Set by openVaccination to the vaccine's position in getVaccines(): -1 when the list lacks
     * it, and left unchanged when a new vaccine is added.
     */
    var editedVaccineIndex: Int = 0

    /**
     * saveButtonState is seeded with false in init and then passed to updateSaveState after each
     * edit.
     */
    val saveButtonState: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val vaccineEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Vaccine> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val profileFormEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<ProfileForm> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val refreshEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Unit> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val bluetoothDisabledEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Unit> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val closeEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Unit> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val createdEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Unit> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val preferences: AppPreferences = preferencesService
    val unitSystem get() = preferences.getUnitSystem()
    /**
     * loadTimeline hands this list to ProfileTask, and deletedItemUuids returns this same list, so
     * uuids that the activity adds from the history screen land here.
     */
    val excludedUuids = mutableListOf<String>()

    /**
     * A plain var: assigning it emits nothing on profileModeEvents.
     */
    var profileMode: ProfileMode = ProfileMode.PROFILE_CREATION
    val mode get() = profileMode
    val profileModeEvents: io.reactivex.rxjava3.subjects.PublishSubject<ProfileMode> = io.reactivex.rxjava3.subjects.PublishSubject.create()
    val errorEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Throwable> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    /**
     * The save button starts disabled. profileModeEvents replays nothing, so the initial mode
     * reaches no later observer.
     */
    init {
        saveButtonState.onNext(false)
        profileModeEvents.onNext(profileMode)
    }

    /**
     * Runs a RepositoryTask built with 2 as an Observable; values go to ViewModelCallback(this, 3)
     * and errors to ViewModelCallback(this, 4).
     */
    fun getProfileStatus() {
        val task = RepositoryTask(model, 2)
        DisposableBinder.bind(
            io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(task).applySchedulers().subscribe(ViewModelCallback(this, 3), ViewModelCallback(this, 4)),
            this
        )
    }

    /**
     * The RepositoryTask built with 0 is the source and a second one built with 1 consumes its
     * values; errors go to ProfileErrorHandlers.INSTANCE_6.
     */
    fun resetForm() {
        val task = RepositoryTask(model, 0)
        // Added to the model's disposables, so it is released with them rather than with this
        // view model.
        model.disposables.add(
            io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(task).applySchedulers().subscribe(RepositoryTask(model, 1), ProfileErrorHandlers.INSTANCE_6)
        )
    }

    /** The vaccination catalog (categories with their vaccinations) in the current locale, once load has read it. */
    val vaccinationCategories: io.reactivex.rxjava3.subjects.BehaviorSubject<List<app.medication.CategoryWithMembers>> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    /** Reads the vaccination catalog off the main thread when the add-vaccination row is shown, as resetForm reads the doctors. */
    fun load() {
        // fromCallable defers the catalog read until subscription, and the BehaviorSubject keeps
        // the latest list, so a row bound later still receives it. Calling load again reads the
        // catalog again and emits a new list.
        val task = io.reactivex.rxjava3.core.Single.fromCallable { model.vaccinationsCMSService.vaccinationCategories(emptyList()) }
        model.disposables.add(task.applySchedulers().subscribe(vaccinationCategories::onNext, ProfileErrorHandlers.INSTANCE_6))
    }

    fun getItems(): List<ProfileItem> {
        return model.initialDraft.items
    }

    fun getBirthDateValue(): org.joda.time.DateTime {
        return org.joda.time.DateTime(model.initialDraft.dateOfBirth.millis)
    }

    /**
     * Only the returned copy is trimmed: a stored " A " comes back as "A", while the draft keeps
     * its spaces.
     */
    fun getTrimmedFirstName(): String = model.initialDraft.firstName.trim()

    /**
     * Once a saved draft exists, any difference from it counts, using the draft type's equality.
     * Before that, only first name, last name, birth date, nickname, avatar, relation and comment
     * are checked: a draft with just a gender or weight set reports no changes, while a first name
     * "A" reports one.
     */
    fun hasChanges(): Boolean = model.savedDraft?.let { it != model.initialDraft } ?: model.initialDraft.run {
        !(firstName.isEmpty() && lastName.isEmpty() && birthDate == null && nickname.isEmpty() &&
            avatar == null && relation == null && comment.isNullOrEmpty())
    }

    var isSaving = false

    /** Whether the timeline has measurements outside excludedUuids; the weight row then offers their history. */
    var hasMeasurements = false

    fun getVaccines(): MutableList<Vaccine> = model.initialDraft.vaccines

    /**
     * Passing a vaccine records its index and sends it as VACCINE_PARAM, while null opens the
     * screen without one. The birth timestamp is always sent, and the result comes back through
     * the ViewModelCallback(this, 0) registered for getVaccinationRequest.
     */
    fun openVaccination(vaccine: Vaccine?) {
        val launcher = getVaccinationRequest
        val intent = Intent(context, AddVaccinationActivity::class.java)
        if (vaccine != null) {
            editedVaccineIndex = getVaccines().indexOf(vaccine)
            intent.putExtra("VACCINE_PARAM", vaccine)
        }
        intent.putExtra("BIRT_DATE_PARAM", model.initialDraft.dateOfBirthTimestamp)
        launcher.launch(intent, null)
    }

    /** Loads the profile of the timeline; the view-profile model also picks its measurement history. */
    open fun loadMeasurements(timelineUuid: String) = updateProfile(timelineUuid)

    /**
     * The name goes to model.loadProfile unchanged. Success goes to ViewModelCallback(this, 2) and
     * errors to LogErrorConsumer; the observer is itself the Disposable that DisposableBinder
     * binds.
     */
    open fun updateProfile(name: String) {
        val single = model.loadProfile(name).applySchedulers()
        val observer = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver(ViewModelCallback(this, 2), LogErrorConsumer(app.logging.Logger2.broadcaster, 2))
        single.subscribe(observer)
        DisposableBinder.bind(observer, this)
    }

    fun setGender(gender: GenderOption?) {
        model.initialDraft.gender = gender
        updateSaveState(model, saveButtonState)
    }

    fun setFirstName(firstName: String) {
        model.initialDraft.firstName = firstName
        updateSaveState(model, saveButtonState)
    }

    fun setLastName(lastName: String) {
        model.initialDraft.lastName = lastName
        updateSaveState(model, saveButtonState)
    }

    /** The month is 1-based, as the date pickers' callers pass it. */
    fun setBirthDate(year: Int, month: Int, dayOfMonth: Int) {
        // Joda months are 1-based as well, so setBirthDate(y, 3, 15) builds midnight of day 15 of
        // month 3 in the default time zone. A month of 0 makes Joda throw
        // IllegalFieldValueException.
        model.initialDraft.dateOfBirthTimestamp = org.joda.time.DateTime(year, month, dayOfMonth, 0, 0).millis
        model.lastSyncTimestamp = model.initialDraft.dateOfBirthTimestamp
        updateSaveState(model, saveButtonState)
    }

    fun setHeight(height: app.chart.model.LengthMeasurement?) {
        model.initialDraft.height = height
        updateSaveState(model, saveButtonState)
    }

    fun setWeight(weight: app.chart.model.Weight?) {
        model.initialDraft.weight = weight
        updateSaveState(model, saveButtonState)
    }

    fun setRelation(relation: RelationOption?) {
        model.initialDraft.relation = relation
        updateSaveState(model, saveButtonState)
    }

    fun loadTimeline(timelineUuid: String?) {
        // A null uuid is passed to ProfileTask unchanged. Values go to ViewModelCallback(this, 5),
        // errors are logged, and the completion and subscription hooks do nothing.
        val task = ProfileTask(model, timelineUuid, excludedUuids)
        val single = io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(task).applySchedulers()
        val observer = io.reactivex.rxjava3.internal.observers.LambdaObserver(ViewModelCallback(this, 5), LogErrorConsumer(app.logging.Logger2.broadcaster, 3), io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION, io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer())
        single.subscribe(observer)
        DisposableBinder.bind(observer, this)
    }

    enum class ProfileMode {
        PROFILE_CREATION,
        ADDITIONAL_INFO,
        UPDATE_PROFILE,
        ONBOARDING_MY_PROFILE,
        ONBOARDING_NEW_PROFILE,
        ONBOARDING_UPDATE_PROFILE
    }

    /**
     * loadingState turns on before createProfile runs; its result and error go to
     * ViewModelCallback(this, 6) and ViewModelCallback(this, 7).
     */
    fun saveProfile(addVaccines: Boolean) {
        loadingState.onNext(true)
        DisposableBinder.bind(
            model.createProfile(addVaccines).applySchedulers()
                .subscribe(ViewModelCallback(this, 6), ViewModelCallback(this, 7)),
            this
        )
    }

    /** Saves the additional info to the current profile; ListLoader's default action does the work. */
    fun saveAdditionalInfo() {
        // RepositoryTask built with 1 serves here as the Observable source, while resetForm uses
        // the same kind of task as a consumer.
        loadingState.onNext(true)
        DisposableBinder.bind(
            io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(RepositoryTask(model, 1)).applySchedulers()
                .subscribe(ViewModelCallback(this, 8), ViewModelCallback(this, 9)),
            this
        )
    }

    open fun startAddProfile(originForAnalytics: AnalyticsOrigin) {
        // With Bluetooth off nothing loads and loadingState is left untouched; the activity
        // handles bluetoothDisabledEvents through ActivityCallback(this, 2).
        if (model.bluetoothService.isEnabled()) {
            loadingState.onNext(true)
            val task = ProfileTask(model, context, originForAnalytics)
            DisposableBinder.bind(
                io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(task).applySchedulers().subscribe(ViewModelCallback(this, 10), ViewModelCallback(this, 11)),
                this
            )
        } else {
            bluetoothDisabledEvents.onNext(Unit)
        }
    }

    /** Launches the weight history screen; the activity registers it beside getVaccinationRequest. */
    lateinit var measurementHistoryRequest: ActivityResultLauncher<Intent>

    /** The measurements deleted in the history screen: the uuids every timeline load leaves out. */
    val deletedItemUuids: MutableList<String> get() = excludedUuids

    /** The doctors already assigned to the draft, which the doctor sheet leaves out. */
    fun doctors(): List<app.timeline.event.Doctor> = model.initialDraft.assignedDoctors

    fun addDoctor(doctor: app.timeline.event.Doctor) {
        model.initialDraft.assignedDoctors.add(doctor)
        updateSaveState(model, saveButtonState)
    }

    /** The weight's date (DatePicker's 0-based month); saved as the weight timestamp. */
    fun onWeightDateSet(year: Int, month: Int, dayOfMonth: Int) {
        // DatePicker months start at 0, so month + 1 turns month 0 into Joda's January. The result
        // is midnight in the default zone, and it replaces the draft's updatedAt.
        model.initialDraft.updatedAt = app.time.Timestamp(org.joda.time.DateTime(year, month + 1, dayOfMonth, 0, 0).millis)
        updateSaveState(model, saveButtonState)
    }

    /** What the form rows read: the draft, the earliest date a measurement may take, the loaded timeline. */
    val state: FormState
        get() = FormState(
            FormState.Profile(
                model.initialDraft.weight?.let { app.chart.model.Weight(it.valueIn(app.fever2.WeightUnit.Kilograms), app.fever2.WeightUnit.Kilograms) },
                model.initialDraft.dateOfBirthTimestamp?.let { org.joda.time.DateTime(it) }
            ),
            model.initialDraft.dateOfBirthTimestamp,
            model.currentProfile
        )

    /** minDate is the birth date: no measurement predates it. */
    class FormState(val profile: Profile, val minDate: Long?, val timeline: app.clinical.Timeline?) {
        // state fills weightInKilograms by converting the draft weight with valueIn(Kilograms).
        // state builds a new FormState on every read, so a held instance does not follow later
        // edits.
        class Profile(val weightInKilograms: app.chart.model.Weight?, val birthDate: org.joda.time.DateTime?)
    }
}
