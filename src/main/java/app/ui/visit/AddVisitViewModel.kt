package app.ui.visit

import app.base2.AppStateHolder
import app.care.CareViewModel
import app.care.DoctorVisitRemindTypeWrapper
import app.care.ReminderModel
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate as Just
import app.util.LongUtils
import app.util.DisposableBinder
import app.util.applySchedulers
import app.time.Timestamp

class AddVisitViewModel(
    @JvmField
    val model: AddVisitModel,
    appState: AppStateHolder
) : CareViewModel(model, appState) {
    var originalState: MedicalVisitData? = null
    @JvmField
    var editMode = false
    val stateFlow: BehaviorSubject<MedicalVisitData> = BehaviorSubject.create<MedicalVisitData>()
    @JvmField
    val saveEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create<Boolean>()
    /** The remind interval picked in the reminder sheet (AddVisitObserver kind 4 applies it). */
    @JvmField
    val remindTypeSubject: BehaviorSubject<DoctorVisitRemindTypeWrapper> = BehaviorSubject.create()
    /** The same subject, under the name the activity uses. */
    val remindTypeSelected: BehaviorSubject<DoctorVisitRemindTypeWrapper> get() = remindTypeSubject
    /** Whether a remind interval is chosen when saving with a reminder (AddVisitObserver kind 5). */
    val switchState: io.reactivex.rxjava3.subjects.PublishSubject<Boolean> = io.reactivex.rxjava3.subjects.PublishSubject.create()
    /** true once a save has finished (SaveVisitCallback kind 2); AddVisitObserver kind 0 then completes saveEnabled. */
    val navigation: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * Starts the form for one timeline. With a visit uuid the stored visit is loaded for editing:
     * its values fill the form and become the original state that canSave compares against; a
     * uuid that is not stored ends in errorState.
     */
    fun loadVisitData(timelineUuid: String, uuid: String?) {
        val form = model.formState
        form.timelineUuid = timelineUuid
        // save() reads the timeline as the reminder model's label, as the reminder screens set it.
        state.label = timelineUuid
        if (uuid == null) {
            stateFlow.onNext(form)
            return
        }
        editMode = true
        val load = io.reactivex.rxjava3.core.Single.fromCallable { model.timelineService.doctorVisits.getDoctorVisitLog(uuid)!! }
            .applySchedulers()
            .subscribe({ visit ->
                form.uuid = visit.uuid
                form.doctorName = visit.doctorName
                form.doctorSpecialization = visit.doctorSpecialization
                form.date = visit.userCreatedTimestamp?.let { Timestamp(it) }
                form.phoneNumber = visit.doctorPhone
                form.address = visit.doctorAddress
                originalState = form.copy()
                stateFlow.onNext(form)
                saveEnabled.onNext(canSave())
            }, { errorState.onNext(it) })
        DisposableBinder.bind(load, this)
    }

    /** Saving with a reminder goes on only once an interval is chosen; otherwise the warning shows. */
    fun saveWithReminder() {
        switchState.onNext(model.formState.remindType != null)
    }

    fun isReminderEnabled(): Boolean {
        return model.formState.shouldAddReminder
    }

    override val state: ReminderModel get() {
        return model
    }

    /**
     * Saving needs a name and a date, a change from originalState in edit mode, and a remind type
     * when reminders are on.
     */
    fun canSave(): Boolean {
        val hasName =
            !model.formState.doctorName.isNullOrEmpty() && model.formState.date != null
        // Data class equality ignores dirty, which is declared in the class body.
        val hasChanged = !editMode || originalState != model.formState
        val remindIfNeeded = !isReminderEnabled() || model.formState.remindType != null
        return hasName && hasChanged && remindIfNeeded
    }

    fun save() {
        loadingState.onNext(true)

        val source: Just<*>
        // New visits save through SaveVisitCallable with the label, or "" if it is null; edits go
        // through DoctorVisitSubscriber.
        if (!editMode) {
            val label = state.label ?: ""
            source = Just(SaveVisitCallable(model, label, 1))
        } else {
            source = Just(DoctorVisitSubscriber(model, 0))
        }

        val scheduled = LongUtils.wrap(source)
        val disposable = scheduled.subscribe(SaveVisitCallback(this, 2), SaveVisitCallback(this, 3))
        DisposableBinder.bind(disposable, this)
    }
}
