/*
 * Shows one timeline's items in a RecyclerView and turns taps on them into editor screens, bottom
 * sheets, dialogs and presenter calls. onCreate reads the launch extras, fills the adapter with a
 * header and a placeholder, hands the timeline id to the view model and its presenter, asks the
 * presenter to load, and observes its model subject on the main thread. The list is reloaded on
 * start, after an OK result, and after filter, dismiss and chevron events, while
 * onSelectionChanged edits the presenter's current model and republishes it. The presenter's sync
 * listener and disposables set up here are released in onDestroy.
 */
package com.peldero.bfc.ui.timeline

import app.timeline3.StickyHeaderDecoration
import app.timeline3.TimelineListAdapter as TimelineAdapter
import app.timeline3.TimelineListener
import app.timeline3.TimelineSeparatorDecoration
import additem.AddItemBottomSheetFragment
import ble.device.TimelineAgeBucket
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.DefaultItemAnimator
import async.completableOf
import app.base2.BaseActivity
import callbacks.CompletionActions
import app.medication.MedicationRepository
import com.google.gson.Gson
import com.peldero.bfc.application.App
import com.peldero.bfc.momentum.model.MomentumMessage as MomentumType
import com.peldero.bfc.ui.additem.garrevel.AddManualTemperatureActivity
import com.peldero.bfc.ui.additem.medication.AddMedicationActivity
import com.peldero.bfc.ui.additem.note.AddNoteActivity
import com.peldero.bfc.ui.additem.question.AddQuestionListActivity
import com.peldero.bfc.ui.additem.symptom.AddSymptomActivity
import com.peldero.bfc.ui.additem.visit.AddVisitActivity
import com.peldero.bfc.ui.guidance.FeverCareActivity
import com.peldero.bfc.ui.mediagallery.MediaGalleryActivity
import com.peldero.bfc.ui.reminders.RemindersActivity
import com.peldero.bfc.ui.timeline.recycler.SafeLinearLayoutManager
import com.kaz.braunthermometer.R
import app.device.banner.SelectionDialog
import app.jobs.MultiTask as DismissMomentumAction
import app.header.TimelineView
import doctor.selection.DoctorSelectionSheet
import app.clinical.MediaFileReference
import app.clinical.TemperatureMeasurement
import app.timeline.event.MedicalVisitItem
import app.timeline.event.Medication
import app.timeline.event.NotesItem
import events.PlaceholderItem
import app.timeline.event.QuestionListEvent
import app.timeline.event.SicknessEvent as SicknessEventItem
import app.timeline.event.SymptomEvent
import app.timeline.event.TemperatureEvent
import app.timeline.event.TimelineEvent
import events.TimelineHeaderItem
import app.timeline.event.UpcomingEvents
import extensions.ageAt
import app.util.bind as bindTo
import app.util.bind as disposeBy
import extensions.openUrl
import app.chart.model.TemperatureReading as TemperatureInfo
import app.event.EventActions
import app.measurements.FilterMeasurementsFragment as EventSheet
import handlers.ErrorConsumers
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.android.synthetic.main.activity_timeline.*
import app.ui.timeline.TimelineCallback as SicknessEventCallable
import app.reminder.notification.NotificationPayload
import app.reminder3.ReassignBottomSheet
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import app.dispatch3.DispatchRunnable
import app.data.TimeFormatter as DatePrinterService
import app.data.MediaFileStore
import app.validate.TimelineEventEditSheet
import app.validate.TimelineEventListener
import app.validate.TimelineEventOptionsSheet
import sync.SyncErrorConsumers
import app.fever2.ReminderType
import app.fever2.TemperatureUnit
import app.symptom2.DismissClickListener
import app.symptom2.TimelineListCallback as PresenterConsumer
import app.symptom2.TimelineCallback as TimelineActivityCallback
import app.symptom2.TimelineDialogClickListener
import app.symptom2.TimelineModelData
import app.symptom2.TimelineScrollRunnable
import app.symptom2.TimelineViewModel
import app.ui.pickers.setOnSafeClickListener

/**
 * Serves as the callback target for the adapter, sheets and dialogs created below, which receive
 * this activity through their callbacks, listener, header or navigator arguments.
 */
class TimelineActivity : BaseActivity<TimelineViewModel>(),
                         TimelineListener,
                         EventActions,
                         TimelineEventListener,
                         TimelineView {

    /**
     * Created in onCreate; the non-null assertions below rely on that, so using it before onCreate
     * throws.
     */
    @JvmField
    var timelineAdapter: TimelineAdapter? = null
    @Inject
    lateinit var medicationCmsService: MedicationRepository
    @Inject
    lateinit var androidLocalFileStorageService: MediaFileStore
    @Inject
    lateinit var datePrinterService: DatePrinterService
    @Inject
    override lateinit var viewModel: TimelineViewModel

    /**
     * scrollToPendingVisit reads this and clears it after posting one scroll, so each pending
     * visit is scrolled to once.
     */
    @JvmField
    var pendingScrollItem: MedicalVisitItem? = null

    companion object {
        /**
         * Writes the three extras under the keys onCreate reads back; notificationData may be
         * null, and a payload given here is read back through getSerializable.
         */
        fun start(context: Context, timelineId: String, timelinesCount: Int, notificationData: NotificationPayload?) {
            val intent = Intent(context, TimelineActivity::class.java)
            intent.putExtra("TIMELINE_ID", timelineId)
            intent.putExtra("TIMELINES_COUNT", timelinesCount)
            intent.putExtra("NOTIFICATION_DATA", notificationData)
            context.startActivity(intent)
        }
    }

    /**
     * Returns the header view from the layout, so it is only valid after setContentView in
     * onCreate.
     */
    override fun getAnchorView(): View =
        header

    override fun setupViewModel() {
        // Fills the @Inject fields of this activity and of its base class.
        App.appComponent.inject(this)
    }

    /**
     * Assigned only when the intent carries TIMELINE_ID; if onCreate returns early it stays
     * uninitialized, and reading it then throws.
     */
    private lateinit var timelineUuid: String
    @JvmField
    var notificationData: NotificationPayload? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_timeline)
        // A missing TIMELINE_ID closes the screen at once and skips the rest of setup, so none of
        // the listeners or subscriptions below are created.
        val timelineId = intent.getStringExtra("TIMELINE_ID")
        if (timelineId != null) {
            timelineUuid = timelineId
        } else {
            onBackPressed()
            return
        }

         // The safe cast yields null both when the extra is absent and when it holds another type.
         notificationData = this.intent?.extras?.getSerializable("NOTIFICATION_DATA") as? NotificationPayload

        timelineBackToolbarButton.setOnSafeClickListener {
            onBackPressed()
        }
        timelineRemindersToolbarButton.setOnSafeClickListener {
            val timelineName = viewModel.getTimeline()?.firstName
            RemindersActivity.start(context = this, timelineId = timelineUuid, timeLineName = timelineName)
        }
        timelineOptionsToolbarButton.setOnSafeClickListener {
            // Every TimelineOption becomes one dialog row, and OptionItem builds each row's label
            // from the current timeline's first name.
            val items = TimelineOption.values().map { item -> OptionItem(item) }
            val dialog = SelectionDialog.newInstance(
                R.string.options,
                items,
                selectedPosition = -2,
                onItemClick = TimelineItemClickHandler(this)
            )
            dialog.show(supportFragmentManager, "thermometer_type")
        }

        // Defaults to 0 when the extra is missing and is passed to the adapter as its columnCount.
        val timelinesCount = intent.getIntExtra("TIMELINES_COUNT", 0)
        val temperatureUnit = viewModel.temperatureUnit
        timelineAdapter = TimelineAdapter(
            context = this,
            callbacks = this,
            eventActions = this,
            dateFormatter = datePrinterService,
            symptomSettings = viewModel,
            medicationSettings = androidLocalFileStorageService,
            medicationFormatter = medicationCmsService,
            columnCount = timelinesCount,
            temperatureUnit = temperatureUnit,
            headerFormatter =  this
        )
        timelineItemsRecyclerView.adapter = timelineAdapter

        timelineItemsRecyclerView.layoutManager = SafeLinearLayoutManager(this)
        // Until the presenter's first model arrives, the list shows only the header for this
        // timeline and a placeholder row.
        timelineAdapter!!.setItems(
            listOf(
                TimelineHeaderItem(timelineUuid),
                PlaceholderItem()
            )
        )
        timelineItemsRecyclerView.setHasFixedSize(true)
        timelineItemsRecyclerView.itemAnimator = DefaultItemAnimator()
        // The same separator instance is handed to the sticky header decoration, so both
        // decorations work from one separator object for this adapter.
        val separatorDecoration = TimelineSeparatorDecoration(this, timelineAdapter!!)
        timelineItemsRecyclerView.addItemDecoration(separatorDecoration)
        timelineItemsRecyclerView.addItemDecoration(
            StickyHeaderDecoration(
                timelineAdapter!!,
                separatorDecoration
            )
        )

        // also returns the view model itself, so the chain moves on to its presenter only after
        // the id has been stored.
        viewModel.also {
            it.timelineUuid = timelineUuid
            val notification = notificationData
            // A medication reminder opens the medication editor with an empty medication id and
            // the payload. The field and the intent extra are then cleared, so a recreated
            // activity, which reads the same intent in onCreate, does not open the editor a second
            // time.
            if (notification != null && notification.type == ReminderType.Medication) {
                AddMedicationActivity.start(
                    activity = this,
                    timelineUUID = timelineUuid,
                    medicationUUID = "",
                    data = notification
                )
                notificationData = null
                intent?.removeExtra("NOTIFICATION_DATA")
            }
        }.presenter.also {
            // Falls back to an empty string when the view model holds no id; it is set before
            // loadTimeline so the load uses it.
            it.timelineUuid = viewModel.timelineUuid ?: ""
            // The presenter is registered as its own sync listener here and removed in onDestroy.
            it.syncService.addListener(it)
            it.loadTimeline()
            // Emissions are moved to the main thread before they reach the list. The same callback
            // class serves onNext (0) and onComplete (1), and the disposable is bound to this
            // activity, because inside also the receiver is still the activity.
            it.modelSubject.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    TimelineActivityCallback(this, 0),
                    ErrorConsumers.TIMELINE_ERROR,
                    TimelineActivityCallback(this, 1)
                )
                .bindTo(this)
        }

        timelineToolbarName.setOnSafeClickListener {
            // With fewer than 120 items one extra scroll task is posted first; the second task is
            // always posted. Both run later on the main thread, in the order posted.
            if ((timelineAdapter?.itemCount ?: 0) < 120) {
                timelineItemsRecyclerView.post(TimelineScrollRunnable(this, 0))
            }
            timelineItemsRecyclerView.post(TimelineScrollRunnable(this, 1))
        }
        // There is no observeOn here, so the callback with index 2 runs on whatever thread
        // loadingSubject emits on.
        viewModel.loadingSubject
            .subscribe(
                TimelineActivityCallback(this, 2),
                SyncErrorConsumers.ON_ERROR
            )
    }

    /** Scrolls to the medical visit that was waiting to be shown once the given model is loaded. */
    fun scrollToPendingVisit(model: TimelineModelData) {
        val pendingItem = pendingScrollItem
        if (pendingItem != null) {
            // IntRef lets the lambda write the result. It starts at 0, so a visit missing from the
            // model scrolls to position 0, and when several entries match, the last one wins. For
            // a visit at child index 1 inside a group at index 4, the posted position is 5.
            val position = Ref.IntRef()
            model.items.forEachIndexed { index, item ->
                if (item is UpcomingEvents) {
                    item.item.forEachIndexed { innerIndex, innerItem ->
                        if (innerItem is MedicalVisitItem && innerItem.uuid == pendingItem.uuid) {
                            position.element = innerIndex + index
                        }
                    }
                } else if (item is MedicalVisitItem && item.uuid == pendingItem.uuid) {
                    position.element = index
                }
            }
            // Posting defers the scroll until the current main-thread work is done; the pending
            // item is cleared right away, before the scroll runs.
            timelineItemsRecyclerView.post(DispatchRunnable(this, position))
            pendingScrollItem = null
        }
    }

    /**
     * Deferred the same way as scrollToPendingVisit, but the runnable gets the item's uuid rather
     * than a resolved position.
     */
    override fun showTimeline(itemUuid: String) {
        timelineItemsRecyclerView.post(DispatchRunnable(this, itemUuid))
    }

    override fun onResume() {
        super.onResume()
        viewModel.registerChangeListener()
    }

    override fun onStart() {
        super.onStart()
        // Reloads on every start, which includes coming back from any editor launched from this
        // screen.
        viewModel.presenter.loadTimeline()
    }

    override fun onDestroy() {
        // Released before super.onDestroy; removing the presenter as sync listener pairs with the
        // addListener call in onCreate.
        viewModel.run {
            this.clearDisposables()
            presenter.disposables.dispose()
            presenter.syncService.removeListener(presenter)
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Canceled or failed results change nothing; only RESULT_OK with one of the listed codes
        // reloads.
        val success = resultCode == Activity.RESULT_OK
        if (success) {
            // Request codes of the screens that add or edit timeline items.
            when (requestCode) {
                1, 1205, 1703, 9027, 956, 957 -> {
                    viewModel.presenter.loadTimeline()
                }
            }
        }

    }

    override fun onBackPressed() {
        viewModel.run {
            // Inside run the receiver is the view model, so timelineUuid here is the view model's
            // property, not this activity's lateinit field, and bindTo ties the dismissal to the
            // view model. The dismissal is subscribed before super.onBackPressed finishes the
            // screen.
            val momentumToDismiss = listOf(MomentumType.Welcome_to_the_timeline)
            completableOf(DismissMomentumAction(momentumToDismiss, presenter, timelineUuid))
                .subscribe(CompletionActions.ON_COMPLETE, ErrorConsumers.DISMISS_ERROR)
                .bindTo(this)
        }
        super.onBackPressed()
    }

    /**
     * Each branch needs the loaded timeline's uuid and returns without feedback when no timeline
     * is loaded; only an item of a type not listed here shows the generic error.
     */
    override fun onEditItem(item: TimelineEvent<*>) {
        if (item is Medication) {
            val timelineUuid = viewModel.getTimeline()?.uuid ?: return
            val medicationUuid : String = item.uuid
            // data is null here; the reminder path in onCreate is the one that passes a payload,
            // together with an empty medication id.
            AddMedicationActivity.start(
                activity = this,
                timelineUUID = timelineUuid,
                medicationUUID = medicationUuid,
                data = null
            )
        } else if (item is SymptomEvent) {
            val timelineUuid = viewModel.getTimeline()?.uuid ?: return
            val symptomUuid = item.uuid
            AddSymptomActivity.start(
                context = this,
                timelineUuid = timelineUuid,
                symptomUuid = symptomUuid
            )
        } else if (item is QuestionListEvent) {
            val timelineUuid = viewModel.getTimeline()?.uuid ?: return
            val questionUuid = item.uuid
            AddQuestionListActivity.start(
                activity = this,
                timelineUuid = timelineUuid,
                questionListUuid = questionUuid,
                isAnswer = false
            )
        } else if (item is NotesItem) {
            val timelineUuid = viewModel.getTimeline()?.uuid ?: return
            val noteUuid = item.uuid
            AddNoteActivity.start(
                activity = this,
                timelineUuid = timelineUuid,
                noteUuid = noteUuid
            )
        } else if (item is MedicalVisitItem) {
            val timelineUuid = viewModel.getTimeline()?.uuid ?: return
            val visitUuid = item.uuid
            AddVisitActivity.launch(
                activity = this,
                timelineUuid = timelineUuid,
                uuid = visitUuid
            )
        } else if (item is TemperatureEvent) {
            val timelineUuid = viewModel.getTimeline()?.uuid ?: return
            val visitUuid = item.uuid
            AddManualTemperatureActivity.launch(
                activity = this,
                timelineUuid = timelineUuid,
                temperatureUuid = visitUuid
            )
        } else {
            showGenericError()
        }
    }

    /**
     * The !! throws when the media has no local file reference; the file is turned into a URI
     * string so it can travel in the bundle.
     */
    override fun onDateClick(media: MediaFileReference) {
        val intent = Intent(this, MediaGalleryActivity::class.java)
        intent.putExtras(bundleOf(
            "TIMELINE_ITEM_UUID" to media.timelineItemUuid,
            "MEDIA_URI" to androidLocalFileStorageService.mediaFile(media.localFileReference!!).toUri().toString()
        ))
        startActivity(intent)
    }

    /**
     * Unlike onDateClick, no MEDIA_URI is passed, only the item's uuid.
     */
    override fun onItemHeaderClick(item: TimelineEvent<*>) {
        val intent = Intent(this, MediaGalleryActivity::class.java)
        intent.putExtras(bundleOf("TIMELINE_ITEM_UUID" to item.uuid))
        startActivity(intent)
    }

    override fun onCloseClick() {
        // Reads the id from the intent rather than from timelineUuid, and does nothing when it is
        // absent.
        val timelineUuid = this.intent.getStringExtra("TIMELINE_ID") ?: return
        val filters = viewModel.presenter.filters
        val addItemBottomSheet = EventSheet(this).apply {
            arguments = Bundle().apply {
                putString("timelineUuid", timelineUuid)
                // putIntegerArrayList takes an ArrayList, so the presenter's filter list is copied
                // into one.
                putIntegerArrayList("filtersKey", ArrayList(filters))
            }
        }
        addItemBottomSheet.show(supportFragmentManager, EventSheet.TAG)
    }

    override fun onDeleteItem(item: TimelineEvent<*>) {
        // The message is formatted with the timeline's first name, or an empty string before a
        // timeline is loaded; the positive button's listener receives the item to delete.
        AlertDialog.Builder(this)
            .setTitle(R.string.delete_item_alert_title)
            .setMessage(getString(R.string.delete_item_alert_message, viewModel.getTimeline()?.firstName.orEmpty()))
            .setPositiveButton(R.string.common_yes, TimelineDialogClickListener(this, item))
            .setNegativeButton(R.string.common_no, DismissClickListener.INSTANCE)
            .show()
    }

    override fun onReassignItem(item: TimelineEvent<*>) {
        val timelineUuid = this.intent.getStringExtra("TIMELINE_ID") ?: return
        // The timeline id is passed as sheetTitle, and the sheet is shown under the same fragment
        // tag as the filter sheet.
        val bottomSheet = ReassignBottomSheet(
            sheetTitle = timelineUuid,
            item = item,
            timeFormatter = datePrinterService,
            symptomSettings = viewModel,
            navigator = this
        )
        bottomSheet.show(supportFragmentManager, EventSheet.TAG)
    }

    override fun onAddClick() {
        val timelineUuid = this.intent.getStringExtra("TIMELINE_ID") ?: return
        val addItemBottomSheet = AddItemBottomSheetFragment().apply {
            arguments = Bundle().apply {
                putString("timelineUuid", timelineUuid)
            }
        }
        addItemBottomSheet.show(supportFragmentManager, "AddItemBottomSheetFragment")
    }

    override fun isFilterActive(): Boolean {
        // An empty filter list counts as no filtering.
        return viewModel.presenter.filters.isNotEmpty()
    }

    override fun onDismiss() {
        viewModel.presenter.loadTimeline()
    }

    override fun onFiltersChanged(filterNeeded: List<Int>) {
        viewModel.presenter.also {
            // Filters are stored before the reload so that the load uses the new list.
            it.filters = filterNeeded
            it.loadTimeline()
        }
    }

    override fun onItemChevronClick(item: TimelineEvent<*>) {
        viewModel.presenter.loadTimeline()
    }


    /**
     * Collapses an expanded group when it is selected and expands it otherwise. Both paths publish
     * a new model whose addIndexBegin/addIndexEnd bound the children's slot just after the group.
     * For example, a group at index 3 with 2 children gives the range 4 to 6.
     */
    override fun onSelectionChanged(event: UpcomingEvents) {
        val presenter = viewModel.presenter
        // isSynced serves as the expanded flag: true means the group's children are currently in
        // the list.
        if (event.isSynced) {
            // toMutableList copies the items, so the model being replaced keeps its own list until
            // the new one is assigned.
            val containedIn = presenter.timelineModel?.items?.toMutableList() ?: return
            // indexOf returns -1 when the group is not in the list, which makes selectedIndex 0
            // and puts the published range at the top.
            val selectedIndex = containedIn.indexOf(event) + 1
            // removeAll drops every element equal to any child, wherever it sits in the list.
            containedIn.removeAll(event.item)
            event.isSynced = false
            // Not null here, since the same property was non-null just above and nothing in
            // between reassigns it.
            val model = presenter.timelineModel!!
            val updated = TimelineModelData(
                model.timeline,
                containedIn,
                selectedIndex,
                event.item.size + selectedIndex
            )
            presenter.timelineModel = updated
            // Both the stored model and the listener get the new model; without the assignment,
            // the next toggle would start from the old list.
            presenter.timelineListener?.onNext(updated)
        } else {
            val containedIn = presenter.timelineModel?.items?.toMutableList() ?: return
            if (!event.isSynced) {
                val selectedIndex = containedIn.indexOf(event) + 1
                // Children are inserted directly after the group, in their own order.
                containedIn.addAll(selectedIndex, event.item)
                event.isSynced = true
                val model = presenter.timelineModel!!
                val updated = TimelineModelData(
                    model.timeline,
                    containedIn,
                    addIndexBegin = selectedIndex,
                    addIndexEnd = event.item.size + selectedIndex
                )
                presenter.timelineModel = updated
                presenter.timelineListener?.onNext(updated)
            }
        }
    }

    override fun onNoteClick(event: SicknessEventItem) {
        val presenter = viewModel.presenter
        // A deleted event only asks the presenter to collapse with null; otherwise the event's
        // item goes through the callable, and its success and error go to presenter callbacks 3
        // and 4.
        if (event.isDeleted) {
            presenter.collapseSicknessEvent(null)
        } else {
            // Without a subscribeOn, create runs the source synchronously on this (main)
            // thread at subscribe time. The subscription is held in the presenter's disposables,
            // which onDestroy disposes.
            Single.create(SicknessEventCallable(presenter, event.item))
                .subscribe(
                    PresenterConsumer(presenter, 3),
                    PresenterConsumer(presenter, 4)
                ).disposeBy(presenter.disposables)
        }
    }
    override fun onEventClick(measurement: TemperatureMeasurement) {
        // Only the first doctor marked primary is used; if it has no doctor record or no phone,
        // the tap does nothing. The measurement argument is not read.
        val selectedDoctor = viewModel.presenter.doctors.firstOrNull { doctor -> doctor.isPrimary }
        if (selectedDoctor != null) {
            selectedDoctor.doctor?.phone?.let { phone ->
                openUrl(phone)
            }
        } else {
            // Entries without a doctor record are left out of the sheet's list, and picking a
            // doctor without a phone also does nothing.
            val doctors = viewModel.presenter.doctors.mapNotNull { it.doctor }
            DoctorSelectionSheet.newInstance(
                alreadyAddedDoctors = doctors,
                title = getString(R.string.fever_guidance_call_doctor),
                onDoctorSelected = { d ->
                    d.phone?.let { phone ->
                        openUrl(phone)
                    }
                }
            ).show(supportFragmentManager, "pick_doctor")
        }
    }

    override fun onNoteEdit(event: SicknessEventItem) {
        val timeline = viewModel.getTimeline() ?: return
        val timelineUuid = timeline.uuid
        val firstName = timeline.firstName.orEmpty()
        // The sheet receives the event as a Gson JSON string together with the timeline's id and
        // first name; nothing opens when no timeline is loaded.
        val eventAsString = Gson().toJson(event)
        TimelineEventOptionsSheet(this).apply {
            arguments = Bundle().apply {
                putString("timelineUuid", timelineUuid)
                putString("firstName", firstName)
                putString("eventAsString", eventAsString)
            }
        }.show(supportFragmentManager, TimelineEventOptionsSheet.TAG)
    }

    override fun onUrlClick(link: String) {
        openUrl(link)
    }

    override fun onDelete(sicknessEvent: SicknessEventItem) {
        val presenter = viewModel.presenter
        // The comparison uses equals on the event's item, and the selection is cleared before
        // saveItem is called.
        if (presenter.selectedSicknessEvent == sicknessEvent.item) {
            presenter.selectedSicknessEvent = null
        }
        presenter.saveItem(sicknessEvent)
    }

    override fun onMoreClick(questions: QuestionListEvent) {
        val timelineUuid = viewModel.getTimeline()?.uuid ?: return
        // Positional call; the final true is isAnswer, unlike the false passed from onEditItem.
        AddQuestionListActivity.start(this, timelineUuid, questions.uuid, true)
    }

    override fun onEventEdit(measurement: TemperatureMeasurement, info: TemperatureInfo) {
        val timeline = viewModel.getTimeline() ?: return
        // A missing value becomes 0.0 and a missing timestamp becomes 0L, which is then used both
        // as the time and to compute the age.
        val params = FeverCareActivity.TemperatureParam(
            measurement.value ?: 0.0,
            TemperatureUnit.parseUnit(measurement.unit),
            info.classify(),
            timeline.ageAt(measurement.creationTimestamp ?: 0L),
            measurement.creationTimestamp ?: 0L,
            TimelineAgeBucket.fromTimeline(timeline)
        )
        // onEventEdit and onEventDelete build the same parameters and differ only in the last
        // argument, false here and true there.
        FeverCareActivity.start(this, params, false)
    }

    override fun onEventDelete(measurement: TemperatureMeasurement, info: TemperatureInfo) {
        val timeline = viewModel.getTimeline() ?: return
        val params = FeverCareActivity.TemperatureParam(
            measurement.value ?: 0.0,
            TemperatureUnit.parseUnit(measurement.unit),
            info.classify(),
            timeline.ageAt(measurement.creationTimestamp ?: 0L),
            measurement.creationTimestamp ?: 0L,
            TimelineAgeBucket.fromTimeline(timeline)
        )
        FeverCareActivity.start(this, params, true)
    }

    override fun onEdit(item: SicknessEventItem) {
        TimelineEventEditSheet(this).apply {
            arguments = Bundle().apply {
                // Only the serialized event is passed, with no timeline id or name, unlike
                // onNoteEdit.
                putString("eventAsString", Gson().toJson(item))
            }
        }.show(supportFragmentManager, TimelineEventEditSheet.TAG)
    }

    /**
     * string holds a string resource id whose text is formatted with the timeline's first name.
     */
    enum class TimelineOption constructor(val string: Int) {
        ViewProfile(string = R.string.view_profile),
    }

    /**
     * Declared inner so the label can call getString and read viewModel; the label is built on
     * each read, so it follows the loaded timeline. The when has no else branch, so each new
     * TimelineOption needs its own branch before this compiles.
     */
    inner class OptionItem constructor(item: TimelineOption) : SelectionDialog.Item<TimelineOption>(item) {
        override val label: String
            get() = when (this.item) {
                TimelineOption.ViewProfile -> this@TimelineActivity.getString(this.item.string, viewModel.getTimeline()?.firstName.orEmpty())
            }
    }

}
