/*
 * Keeps one timeline's rows in memory and pushes each new snapshot to the subscriber of
 * modelSubject. loadTimeline builds these snapshots and runs after a sync finishes or fails, and
 * after saveItem changes a stored record. Expanding a sickness event inserts the events in its
 * time range below its row and reports the added range. Collapsing removes those rows again and
 * reports the removed range. selectedSicknessEvent and the isSynced flag of sickness rows track
 * which row is open.
 */
package app.symptom2

import app.logging.Logger2
import app.momentum.data.MomentumScheduler
import com.peldero.bfc.database.model.TimelineItemType
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import app.data.TimelineRepository as LocalStores
import app.data.TimelineLoader
import app.data.CallDoctorResolver as MedicationViewModel
import app.reminder.notification.LocalNotificationManager
import p6.withDeleted
import p6.withSynced
import app.sync.SyncListener
import app.sync.SyncService
import app.sync.SyncState
import app.timeline.event.MedicalVisitItem
import app.timeline.event.SicknessEvent
import app.timeline.event.TimelineEvent
import app.timeline.event.UpcomingEvents
import app.timeline.event.Doctor
import app.clinical.SicknessEvent as SicknessEventRecord
import app.errors.ErrorException
import app.util.bind as addTo
import java.util.concurrent.atomic.AtomicBoolean

class TimelinePresenter(
    @JvmField
    val timelineService: LocalStores,
    @JvmField
    val timelineViewService: TimelineLoader,
    val syncService: SyncService,
    val localNotificationService: LocalNotificationManager,
    @JvmField
    val assignedDoctorService: MedicationViewModel,
    @JvmField
    val momentumService: MomentumScheduler
) : SyncListener {

    /**
     * Each subscription runs this block and replaces timelineListener with its own emitter, so
     * only the latest subscriber gets snapshots. Until someone subscribes, timelineListener is
     * null and onNext calls are skipped.
     */
    var modelSubject: Observable<TimelineModelData> =
        Observable.create<TimelineModelData> { emitter -> timelineListener = emitter }
    /**
     * This is the last snapshot stored by loadTimeline or collapseSicknessEvent;
     * expandSicknessEvent reads it but does not replace it.
     */
    @JvmField
    var timelineModel: TimelineModelData? = null

    @JvmField
    var timelineListener: ObservableEmitter<TimelineModelData>? = null

    val disposables = CompositeDisposable()
    /**
     * The flag stays set while a load runs, so an overlapping loadTimeline call is dropped, not
     * queued.
     */
    @JvmField
    val loading: AtomicBoolean = AtomicBoolean(false)

    /**
     * This must be set before loadTimeline; otherwise loadTimeline clears the loading flag and
     * returns without loading.
     */
    var timelineUuid: String? = null

    @JvmField
    var doctors = emptyList<Doctor>()
    @JvmField
    var filters = emptyList<Int>()

    /**
     * Marks the stored record behind the row as deleted, chosen by its type, then announces the
     * change and reloads. Each lookup uses !!, so a uuid with no stored record throws before
     * anything is written.
     */
    fun saveItem(item: TimelineEvent<*>) {
        val stores = TimelineStores(timelineService)
        when (item.type) {
            TimelineItemType.Note -> {
                // The record is copied with isDeleted set, passed through withSynced(0L) and
                // written back; most branches below repeat this for their own stores.
                stores.notes.getNote(item.uuid)!!.copy(isDeleted = 1L).withSynced(0L)
                    .also {
                        stores.notes.update(it)
                        stores.events.onChanged()
                    }
            }
            TimelineItemType.QuestionList -> {
                stores.questionLists.getQuestionList(item.uuid)!!.copy(isDeleted = true, isSynced = false)
                    .also {
                        stores.questionLists.update(it)
                        stores.events.onChanged()
                    }
            }
            TimelineItemType.MediaFile -> {
                stores.deleteMediaFile(item.uuid)
            }
            TimelineItemType.Symptom -> {
                stores.symptoms.getSymptom(item.uuid)!!.copy(isDeleted = 1L).withSynced(0L)
                    .also {
                        stores.symptoms.update(it)
                        // Deleting a symptom also deletes each media file logged under its uuid.
                        stores.eventLogger.getMediaFiles(item.uuid).forEach { media ->
                            stores.deleteMediaFile(media.uuid)
                        }
                        stores.events.onChanged()
                    }
            }
            TimelineItemType.SicknessEvent -> {
                stores.sicknessEvents.getSicknessEvent(item.uuid)!!.withDeleted(1L).withSynced(0L)
                    .also {
                        stores.sicknessEvents.update(it)
                        stores.events.onChanged()
                    }
            }
            TimelineItemType.Temperature -> {
                stores.temperatures
                    .getTemperature(item.uuid)!!
                    .copy(isDeleted = 1L)
                    .withSynced(0L)
                    .also {
                        stores.temperatures.update(it)
                        // Only temperatures also mark their timeline as changed.
                        stores.timelines.markChanged(item.timelineUuid)
                        stores.events.onChanged()
                    }
            }
            TimelineItemType.Medications -> {
                stores.medications
                    .getMedication(item.uuid)!!
                    .copy(isDeleted = 1L)
                    .withSynced(0L)
                    .also {
                        stores.medications.update(it)
                        stores.events.onChanged()
                    }
            }
            TimelineItemType.DoctorVisitLogs -> {
                stores.doctorVisits
                    .getDoctorVisitLog(item.uuid)!!
                    .copy(isDeleted = 1L)
                    .withSynced(0L)
                    .also {
                        stores.doctorVisits.update(it)
                        stores.events.onChanged()
                    }
            }
            TimelineItemType.Vaccine -> {
                // Vaccines set both flags in a single copy and have no onChanged call of their
                // own, so they rely on the call after the when.
                stores.vaccines
                    .getVaccine(item.uuid)!!
                    .copy(isDeleted = 1L, isSynced = 0L)
                    .also {
                        stores.vaccines.update(it)
                    }
            }
            else -> {}
        }
        // This runs for every type, including the types the when ignores.
        stores.events.onChanged()

        // Only medical visit rows trigger scheduleAll on the notification manager.
        if (item is MedicalVisitItem) {
            localNotificationService.scheduleAll()
        }

        loadTimeline()
    }

    /**
     * Reloads after a sync completes or fails; all other states are ignored.
     */
    override fun onStateChanged(state: SyncState, error: ErrorException?) {
        if (state === SyncState.SyncCompleted) {
            loadTimeline()
        } else if (state === SyncState.SyncError) {
            loadTimeline()
        }
    }


    /**
     * Returns a new snapshot with the sickness's in-range events inserted right below its row, but
     * neither stores nor emits it. Returns null when no snapshot is loaded or the sickness is not
     * in it.
     */
    fun expandSicknessEvent(sickness: SicknessEventRecord, isEdit: Boolean, scrollToLoggedEvent: Boolean) : TimelineModelData? {
        // The collapse must come first: it replaces timelineModel, so the index found below refers
        // to the list without the old inserted rows.
        if (!isEdit) {
            collapseSicknessEvent(sickness)
        }
        val model = timelineModel ?: return null
        val sicknessIndex = model.items.indexOfFirst { it.uuid == sickness.uuid }
        if (sicknessIndex == -1) return null
        selectedSicknessEvent = sickness

        // On sickness rows, isSynced marks the open row: every one is cleared, then only the
        // clicked row is set.
        timelineModel?.items?.forEach {
            if (it is SicknessEvent) {
                it.isSynced = false
            }
        }

        val clickedSickness = timelineModel?.items?.firstOrNull { it.uuid == sickness.uuid } as? SicknessEvent
        clickedSickness?.isSynced = true

        // Each !! throws if the sickness has no timeline uuid, start timestamp or end timestamp.
        var inRangeEvents = timelineViewService.loadEventsInRange(
            sickness.timelineUuid!!,
            filters,
            sickness.startTimestamp!!,
            sickness.endTimestamp!!,
        )
        // Every row shown under an expanded sickness is flagged isDeleted, the mark that indents it.
        inRangeEvents = timelineViewService.refreshTimeline(inRangeEvents, sickness.endTimestamp)
            .apply { forEach { it.isDeleted = true } }

        // For example, with the sickness at index 3 and four events in range, the events land at 4
        // through 7, addIndexBegin is 4 and addIndexEnd is 8, one past the last inserted row.
        val modelClone = model.items.toMutableList()
        modelClone.addAll(sicknessIndex + 1, inRangeEvents)

        // When scrollToLoggedEvent is true, both add indexes are null, so no inserted range is
        // reported.
        return TimelineModelData(
            model.timeline,
            modelClone,
            removedIndexBegin = null,
            removedIndexEnd = null,
            addIndexBegin = if (scrollToLoggedEvent) null else sicknessIndex + 1,
            addIndexEnd = if (scrollToLoggedEvent) null else (inRangeEvents.size + sicknessIndex + 1),
        )
    }

    /**
     * Carries the upcoming-events row's open state over to the new items. If that row was open,
     * its children get their old isSynced flags by uuid and are inserted into items right after
     * it. Returns without changes if either list lacks such a row.
     */
    fun expandDoctorVisits(items: MutableList<TimelineEvent<*>>) {
        val oldDoctorVisit =
            timelineModel?.items?.firstOrNull { it is UpcomingEvents } as? UpcomingEvents
                ?: return
        val newDoctorVisit =
            items.firstOrNull { it is UpcomingEvents } as? UpcomingEvents
                ?: return

        if (oldDoctorVisit.isSynced) {
            newDoctorVisit.item.forEach {
                val oldVisit =
                    timelineModel?.items?.firstOrNull { innerVisit -> innerVisit.uuid == it.uuid }
                if (oldVisit != null) {
                    it.isSynced = oldVisit.isSynced
                }
            }

            val doctorIndex = items.indexOf(newDoctorVisit)
            items.addAll(doctorIndex + 1, newDoctorVisit.item)
        }
        // The open flag is copied whether or not children were inserted.
        newDoctorVisit.isSynced = (oldDoctorVisit.isSynced)
    }

    /**
     * expandSicknessEvent sets this and collapseSicknessEvent clears it; while it is null,
     * collapseSicknessEvent does nothing.
     */
    @JvmField
    var selectedSicknessEvent: SicknessEventRecord? = null

    /**
     * Removes the rows below the selected sickness, up to the next sickness row or the end of the
     * list. It then stores and emits the result and clears the selection. If the selected row is
     * missing, it returns and the selection stays set.
     */
    fun collapseSicknessEvent(sicknessEvent: SicknessEventRecord?) {
        if (selectedSicknessEvent == null) return
        val timelineViewModelData = timelineModel ?: return

        timelineModel?.items?.forEach {
            if (it is SicknessEvent) {
                it.isSynced = false
            }
        }

        val sickness = timelineViewModelData.items.indexOfFirst { it.uuid == selectedSicknessEvent!!.uuid }
        if (sickness == -1) return
        val removeIndexBegin = sickness + 1
        // For example, with the selected sickness at 2 and the next sickness three rows after
        // index 3, removeIndexBegin is 3, removeIndexEnd is 6 and rows 3 to 5 go.
        val nextSicknessEventIndex =
            timelineViewModelData.items.subList(removeIndexBegin, timelineViewModelData.items.size).indexOfFirst { it.type == TimelineItemType.SicknessEvent}
        val removeIndexEnd = if (nextSicknessEventIndex == -1)
            timelineViewModelData.items.size
        else
            removeIndexBegin + nextSicknessEventIndex

        val items = timelineViewModelData.items.toMutableList()
        items.removeAll(items.subList(removeIndexBegin, removeIndexEnd))

        // The removed range is reported when no event is passed, or when the passed event comes
        // after the open sickness in the old list. If it comes before that row or is absent (index
        // -1), the snapshot carries no indexes.
        timelineModel = if (sicknessEvent != null) {
            val foundInnerEvent = timelineModel?.items?.indexOfFirst { it.uuid == sicknessEvent.uuid } ?: -1
            val hasSubSubEvent =  foundInnerEvent > sickness
            if (hasSubSubEvent) {
                TimelineModelData(
                    timelineViewModelData.timeline,
                    items,
                    removedIndexBegin = removeIndexBegin,
                    removedIndexEnd = removeIndexEnd,
                )
            } else {
                TimelineModelData(timelineViewModelData.timeline, items)
            }
        } else {
            TimelineModelData(
                timelineViewModelData.timeline,
                items,
                removedIndexBegin = removeIndexBegin,
                removedIndexEnd = removeIndexEnd,
            )
        }
        selectedSicknessEvent = null
        Logger2.broadcaster.debug("list: sickness event collapsed ${timelineModel!!.items.size}, ${timelineModel!!.removedIndexBegin}, ${timelineModel!!.removedIndexEnd}")
        // Unlike expandSicknessEvent, this path emits its own snapshot.
        timelineListener?.onNext(timelineModel)
    }

    /**
     * Builds a fresh snapshot through TimelineCallback, stores and emits it, and keeps the
     * subscription in disposables. A failed load only logs and leaves the old snapshot in place.
     */
    fun loadTimeline() {
        if (loading.compareAndSet(false, true)) {
            val timelineUuid = timelineUuid ?: run {
                loading.set(false)
                return
            }
            Single.create(app.ui.timeline.TimelineCallback(this, timelineUuid) as io.reactivex.rxjava3.core.SingleOnSubscribe<TimelineModelData>).subscribe({ model ->
                timelineModel = model
                timelineListener?.onNext(model)
                // The flag is cleared after onNext, so a loadTimeline call made from a subscriber
                // during that emission is dropped.
                loading.set(false)
            }, { error ->
                Logger2.broadcaster.debug("list: timeline load failed ${error.message}")
                loading.set(false)
            }).addTo(disposables)
        }
    }



}
