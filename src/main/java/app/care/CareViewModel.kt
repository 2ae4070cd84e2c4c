/*
 * Edits one reminder kept in a shared ReminderModel and runs its load, save and submit work
 * through RxJava. Each action pushes loadingState true, wraps a task or callable with
 * LongUtils.wrap and subscribes a pair of ReminderResultConsumer codes, the first for the emitted
 * result and the second for the error. Setters write straight into state, and setNote and
 * updateSubmitEnabled work out submitEnabled from the dates and note already there.
 */
package app.care

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.chart.model.ChartDataSet
import app.clinical.Reminder
import app.dispatch2.ActionDispatcher
import app.fever2.ReminderFrequency
import app.fever2.ReminderType
import app.fever2.SnoozeInterval
import app.util.bind
import addprofile.handlers.ProfileErrorHandlers
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import app.util.LongUtils
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate as Just
import reminders.SubmitVisitTask
import io.reactivex.rxjava3.subjects.BehaviorSubject
import app.time.Timestamp

/**
 * CareViewModel holds the reminder being edited and loads, saves and submits it.
 */
open class CareViewModel(open val state: ReminderModel, appState: AppStateHolder) : BaseViewModel(appState) {

    // Can the user submit the reminder
    val submitEnabled: BehaviorSubject<Boolean> = BehaviorSubject.create()

    /**
     * Like the subjects below, created with no seed value: a subscriber gets nothing until the
     * first onNext, then the latest value.
     */
    @JvmField val busy = BehaviorSubject.create<Boolean>()

    val failed = BehaviorSubject.create<Boolean>()

    @JvmField val done = BehaviorSubject.create<Boolean>()

    @JvmField val feverState: BehaviorSubject<ReminderFrequency> = BehaviorSubject.create()

    @JvmField val medicationState = BehaviorSubject.create<SnoozeInterval>()

    val reminder = BehaviorSubject.create<DoctorVisitRemindTypeWrapper>()

    /**
     * Loads through a ReminderTask built from null and the shared state; a result goes to consumer
     * code 0, an error to code 1.
     */
    fun fetchLatest() {
        loadingState.onNext(true)
        val task = ReminderTask(null, state)
        val busInfo = Just(task)
        LongUtils.wrap(busInfo).subscribe(ReminderResultConsumer(this, 0),
                ReminderResultConsumer(this, 1))
                .bind(this)
    }

    /**
     * Saves the reminder the form holds, as the reminder screens ask once its date has notification
     * times ahead: a new one when reminder is null, else the edited reminder under its uuid. Its
     * date (the type's slot: fever check firstDate, medication secondDate) starts its notifications;
     * every local notification is then scheduled again and done follows.
     */
    fun scheduleReminder(reminder: Reminder?) {
        loadingState.onNext(true)
        LongUtils.wrap(Observable.fromCallable {
            // Medication takes its date from secondDate, every other type and a null type from
            // firstDate; a null date stays null in the entry.
            val date = (if (state.reminderType == ReminderType.Medication) state.secondDate else state.firstDate)?.millis
            // An edit keeps the old uuid, a new reminder gets a random one; the same date fills
            // both date slots and the creation time is the current clock.
            val entry = Reminder(reminder?.uuid ?: java.util.UUID.randomUUID().toString(), state.label, date, date,
                System.currentTimeMillis(), state.reminderType?.value, state.repeatType.value, state.endRepeatType.value,
                null, state.medicationKey, state.doctorName, state.medicineName, state.unitKey, state.medicationUnitName, null)
            val service = state.reminderService
            // The alarms of the notifications that an edit replaces go while their rows still name
            // them.
            reminder?.let { state.localNotificationService.alarmScheduler.cancelAlarmsFor(it.uuid, service.timeRepo.getByReminderUuid(it.uuid)) }
            // A new row and its generated notification times are inserted inside one database
            // transaction; an edit goes through updateReminder instead.
            if (reminder != null) service.updateReminder(entry) else service.database.transaction {
                service.reminderRepo.db.getTemperatureDao().insert(entry)
                service.scheduleNotifications(entry).forEach { service.timeRepo.insert(it) }
            }
            state.localNotificationService.scheduleAll()
            // fromCallable sends any exception thrown above to code 9; true reaches code 8 only
            // after every step has finished.
            true
        }).subscribe(ReminderResultConsumer(this, 8), ReminderResultConsumer(this, 9)).bind(this)
    }

    fun submitVisit(reminder: Reminder) {
        loadingState.onNext(true)
        val task = SubmitVisitTask(state, reminder, false)
        val busInfo = Just(task)
        LongUtils.wrap(busInfo).subscribe(ReminderResultConsumer(this, 2),
                ReminderResultConsumer(this, 3)).bind(this)
    }

    fun setCategory(category: ReminderType) {
        // Only stores the type; submitEnabled is not recomputed, so call updateSubmitEnabled
        // afterwards when it must follow.
        state.reminderType = category
    }

    fun setNote(note: String?) {
        state.doctorName = note
        // Needs a non-empty note and a set end time, whatever the type; a note of "" or a null
        // secondDate disables submit.
        if (note.isNullOrEmpty() || getEndTime() == null) {
            submitEnabled.onNext(false)
        } else {
            submitEnabled.onNext(true)
        }
    }

    fun saveRecord(frequency: String?, snooze: String?) {
        loadingState.onNext(true)
        val f = frequency ?: ReminderFrequency.Never.value
        val t1 = ValueLookupTask(f, 0)
        val nextReminder = Just(t1)
        val s = snooze ?: SnoozeInterval.Never.value
        val t2 = ValueLookupTask(s, 1)
        val nextSnooze = Just(t2)
        val combiner = RxFunctions.toFunction(ProfileErrorHandlers.INSTANCE_2)
        // combineLatestArray emits only after both lookups, indices 0 and 1, have emitted, passing
        // their latest values to the combiner; the result goes to code 4, an error to code 5.
        val profiles = arrayOf(nextReminder, nextSnooze)
        LongUtils.wrap(Observable.combineLatestArray(profiles, combiner)).subscribe(ReminderResultConsumer(this, 4), ReminderResultConsumer(this, 5)).bind(this)
    }

    fun loadRecords(profile: ChartDataSet) {
        loadingState.onNext(true)

        val task = ActionDispatcher(state, profile)
        val busInfo = Just(task)
        LongUtils.wrap(busInfo).subscribe(ReminderResultConsumer(this, 8),
                ReminderResultConsumer(this, 9)).bind(this)
    }

    fun updateSubmitEnabled(done: Boolean) {
        // done wins first. Fever checks need a start time above 0 ms, medication an end time above
        // 0 ms and a non-empty note, any other or null type gives false; e.g. Medication with
        // secondDate at 0 ms is false even with a note.
        val submit = when {
            done -> {
                false
            }
            state.reminderType == ReminderType.FeverCheck -> {
                (getStartTime()?.millis ?: 0L) > 0L
            }
            state.reminderType == ReminderType.Medication -> {
                if ((getEndTime()?.millis ?: 0L) > 0L) {
                    !getNote().isNullOrEmpty()
                } else {
                    false
                }
            }
            else -> {
                false
            }
        }
        submitEnabled.onNext(submit)
    }


    fun getStartTime(): Timestamp? {
        return state.firstDate
    }

    fun getEndTime(): Timestamp? {
        return state.secondDate
    }

    fun getOwnerName(): String? {
        return state.medicineName
    }

    fun getNote(): String? {
        return state.doctorName
    }

    fun getDescription(): String? {
        return state.medicationUnitName
    }


    fun getReport(): Reminder? {
        return state.recordType
    }

    fun getFeverCheck(): ReminderFrequency? {
        return state.repeatType
    }

    fun getMedication(): SnoozeInterval? {
        return state.endRepeatType
    }
}
