package com.peldero.bfc.ui.profile.addprofile

import analytics.AnalyticsService
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import base.ErrorHandler
import com.peldero.bfc.ui.profile.addprofile.vaccination.AddVaccinationActivity
import app.data.TimeFormatter as DatePrinterService
import app.util.DisposableBinder
import formvalidation.updateSaveState
import javax.inject.Inject
import logging.LogErrorConsumer
import preferences.PreferencesService
import preferences.UserPreferences
import profileform.AddProfileRepository
import profileform.ProfileForm
import profileform.RepositoryTask
import profileform.ViewModelCallback
import profileitems.ProfileItem
import profileoptions.GenderOption
import profileoptions.RelationOption
import profiletasks.ProfileTask
import rxhandlers.ResultHandlers
import app.util.applySchedulers
import analytics.AnalyticsOrigin
import vaccines.Vaccine
import app.base2.BaseViewModel

open class AddProfileViewModel @Inject constructor(
    private val repository: AddProfileRepository,
    preferencesService: PreferencesService,
    private val datePrinterService: DatePrinterService,
    private val context: Context,
    analyticsService: AnalyticsService,
    errorHandler: ErrorHandler,
) : BaseViewModel(analyticsService, errorHandler, null) {
    lateinit var getVaccinationRequest: ActivityResultLauncher<Intent>
    lateinit var getDetailRequest: ActivityResultLauncher<Intent>

    /**
     * Set only when editing an existing vaccine. A new vaccine leaves the previous value, and a
     * vaccine not in the list gives -1.
     */
    var editedVaccineIndex: Int = 0

    val saveButtonState: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val vaccineEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Vaccine> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val profileFormEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<ProfileForm> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val refreshEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Unit> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val bluetoothDisabledEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Unit> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val closeEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Unit> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val createdEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Unit> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val preferences: UserPreferences = preferencesService.getUserPreferences()
    /**
     * The same list instance is passed to every timeline load.
     */
    val excludedUuids = mutableListOf<String>()

    var profileMode: ProfileMode = ProfileMode.PROFILE_CREATION
    val profileModeEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<ProfileMode> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val errorEvents: io.reactivex.rxjava3.subjects.BehaviorSubject<Throwable> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    /**
     * The save button starts disabled, and observers receive the initial mode.
     */
    init {
        saveButtonState.onNext(false)
        profileModeEvents.onNext(profileMode)
    }

    fun getProfileStatus() {
        val task = RepositoryTask(repository, 2)
        DisposableBinder.bind(
            io.reactivex.rxjava3.internal.operators.single.SingleCreate(task).applySchedulers().d(ViewModelCallback(this, 3), ViewModelCallback(this, 4)),
            this
        )
    }

    fun resetForm() {
        val task = RepositoryTask(repository, 0)
        // Added to the repository's disposables, so it is released with them rather than with this
        // view model.
        DisposableBinder.bind(
            io.reactivex.rxjava3.internal.operators.single.SingleCreate(task).applySchedulers().d(RepositoryTask(repository, 1), ResultHandlers.RESET_ERROR_HANDLER),
            repository.disposables
        )
    }

    fun getItems(): List<ProfileItem> {
        return repository.form.items
    }

    fun getBirthDateValue(): org.joda.time.DateTime {
        return repository.form.birthDateValue()
    }

    fun getTrimmedFirstName(): String = repository.form.firstName.trim()

    /**
     * With an original form, any difference from it counts as a change. Without one, any non-empty
     * field does. Gender alone is not checked, and comment may be null or empty.
     */
    fun hasChanges(): Boolean = repository.originalForm?.let { it != repository.form } ?: repository.form.run {
        !(firstName.isEmpty() && lastName.isEmpty() && birthDate == null && nickname.isEmpty() &&
            avatar == null && relation == null && comment.isNullOrEmpty())
    }

    var isSaving = false

    fun getVaccines(): List<Vaccine> = repository.form.vaccines

    fun openVaccination(vaccine: Vaccine?) {
        // Throws if accessed before the activity has assigned the launcher in onCreate.
        val launcher = getVaccinationRequest
        val intent = Intent(context, AddVaccinationActivity::class.java)
        if (vaccine != null) {
            editedVaccineIndex = getVaccines().indexOf(vaccine)
            intent.putExtra("VACCINE_PARAM", vaccine)
        }
        // The birth date is sent both when adding and when editing a vaccine.
        intent.putExtra("BIRT_DATE_PARAM", repository.birthDate)
        launcher.launch(intent, null)
    }

    open fun updateProfile(name: String?) {
        val single = repository.saveProfile(name).applySchedulers()
        val observer = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver(ViewModelCallback(this, 2), LogErrorConsumer(bp.a_2.a, 2))
        single.a(observer)
        DisposableBinder.bind(observer, this)
    }

    fun setGender(gender: GenderOption?) {
        repository.form.gender = gender
        // Every field edit recomputes whether saving is allowed.
        updateSaveState(repository, saveButtonState)
    }

    fun setRelation(relation: RelationOption?) {
        repository.form.relation = relation
        updateSaveState(repository, saveButtonState)
    }

    fun loadTimeline(timelineUuid: String?) {
        val task = ProfileTask(repository, timelineUuid, excludedUuids)
        val single = io.reactivex.rxjava3.internal.operators.single.SingleCreate(task).applySchedulers()
        val observer = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver(ViewModelCallback(this, 5), LogErrorConsumer(bp.a_2.a, 3))
        single.a(observer)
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

    fun submitProfile(addVaccines: Boolean) {
        loading.d(true)
        DisposableBinder.bind(
            repository.createProfile(addVaccines).applySchedulers()
                .d(ViewModelCallback(this, 6), ViewModelCallback(this, 7)),
            this
        )
    }

    open fun saveProfile(originForAnalytics: AnalyticsOrigin) {
        // Saving requires Bluetooth. If it is off, nothing is saved, loading is not set, and only
        // bluetoothDisabledEvents fires.
        if (repository.bluetoothService.isEnabled()) {
            loading.d(true)
            val task = ProfileTask(repository, context, originForAnalytics)
            DisposableBinder.bind(
                io.reactivex.rxjava3.internal.operators.single.SingleCreate(task).applySchedulers().d(ViewModelCallback(this, 10), ViewModelCallback(this, 11)),
                this
            )
        } else {
            bluetoothDisabledEvents.onNext(Unit)
        }
    }
}
