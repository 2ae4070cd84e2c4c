/*
 * A screen for building a symptom entry: the user searches and picks symptoms into chips, attaches
 * photos and sets a date, then saves the entry to the timeline. The picked symptoms and photo uris
 * live in the view model's SymptomRepository. Its state streams come back to the screen through
 * SymptomUiConsumer kinds, and each subscription is bound to the activity. An edit starts by
 * loading the stored entry with QualeLorTask kind 0, while a new entry starts at the current time.
 * Saving hands the timeline uuid and currentDate to MultiTask.
 */
package com.peldero.bfc.ui.additem.symptom

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.addmedia.AddMediaBottomSheet
import app.addmedia.AddMediaViewModel
import app.base2.BaseActivity
import app.data.TimeFormatter
import app.di.AppComponent3
import app.dispatch3.DispatchRunnable
import app.jobs.MultiTask
import app.qualelor.QualeLorAdapter
import app.symptom.AddSymptomViewModel
import app.symptom.QualeLorTask
import app.symptom.RemovePhotoAction
import app.symptom.SymptomItem
import app.symptom.SymptomRepository
import app.symptom.SymptomUiConsumer
import app.time.Timestamp
import app.ui.pickers.DateTimePickerHelper
import app.ui.pickers.setOnSafeClickListener
import app.util.applySchedulers
import app.util.bind
import com.google.android.material.chip.Chip
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import kotlinx.android.synthetic.main.activity_add_symptom.*
import java.util.Calendar
import java.util.Date

/**
 * Adds a symptom entry (picked symptoms, photos and a date) to a timeline, or edits the one whose
 * uuid is passed. The helpers in app.symptom drive the views through SymptomUiConsumer's kinds.
 */
class AddSymptomActivity : BaseActivity<AddSymptomViewModel>() {

    /**
     * Set in setupViewModel. onCreate reads its repository right after super.onCreate, so
     * setupViewModel must have run by then, or the lateinit access throws.
     */
    override lateinit var viewModel: AddSymptomViewModel
    lateinit var adapter: QualeLorAdapter
    lateinit var sharedViewModel: AddMediaViewModel
    /**
     * Also set in setupViewModel. updateDateSubtitle needs it, and a new entry calls that from
     * onCreate.
     */
    lateinit var datePrinterService: TimeFormatter

    /** The symptoms picked so far; save is enabled only while it is not empty. */
    @JvmField
    var selectedSymptoms: List<SymptomItem> = emptyList()

    /** The entry's date; the date picker changes it in place. */
    @JvmField
    val currentDate: Calendar = Calendar.getInstance()

    /** Set once the user changed anything, so leaving asks for confirmation. */
    var leaveConfirmed = false

    private lateinit var timelineUuid: String

    override fun getAnchorView(): View? = addSymptomToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_symptom)
        // A missing extra becomes "", so the single isEmpty check covers both a missing and an
        // empty uuid. The return then skips all view wiring and subscriptions on a screen that is
        // finishing.
        timelineUuid = intent.getStringExtra(TIMELINE_UUID_ARG) ?: ""
        if (timelineUuid.isEmpty()) {
            finish()
            return
        }
        val repository = viewModel.repository
        // The factory hands this screen's view model to AddMediaViewModel. Because the provider is
        // scoped to this activity, later requests through it get the same instance.
        sharedViewModel = ViewModelProvider(this, AddMediaViewModel.ViewModelFactory(viewModel))
            .get(AddMediaViewModel::class.java)

        // A tapped symptom marks the screen changed, is appended to repository.symptoms without
        // any duplicate check, and the whole list is re-emitted. The ?. skips the emit when
        // symptomsFlow is null.
        adapter = QualeLorAdapter(this, (App.appComponent as AppComponent3).preferenceStoreProvider.get()) { item, _ ->
            leaveConfirmed = true
            repository.symptoms.add(item)
            repository.symptomsFlow?.onNext(repository.symptoms)
        }
        addSymptomRecyclerView.layoutManager = LinearLayoutManager(this)
        addSymptomRecyclerView.adapter = adapter

        // Kind 4 runs as a side effect on each emission before kind 5 consumes it. Kind 7 takes
        // the errors of every stream on this screen.
        repository.symptomsState.doOnNext(SymptomUiConsumer(this, 4))
            .subscribe(SymptomUiConsumer(this, 5), SymptomUiConsumer(this, 7)).bind(this)
        repository.photoUrisState.subscribe(SymptomUiConsumer(this, 3), SymptomUiConsumer(this, 7)).bind(this)
        repository.tipsState.subscribe(SymptomUiConsumer(this, 2), SymptomUiConsumer(this, 7)).bind(this)
        viewModel.changes.subscribe(SymptomUiConsumer(this, 1), SymptomUiConsumer(this, 7)).bind(this)
        viewModel.loadPhotos()

        addQualeLorField.onQueryChanged = { query -> search(query) }
        // Clearing or cancelling the search restores the default list by reloading, just as the
        // first load above does.
        addQualeLorField.onEmptyQuery = { viewModel.loadPhotos() }
        addQualeLorField.onQueryCanceled = { viewModel.loadPhotos() }

        val symptomUuid = intent.getStringExtra(SYMPTOM_UUID_ARG)
        // isNullOrEmpty treats an absent extra as a new entry. A new entry shows the time
        // currentDate captured when the activity was constructed.
        if (symptomUuid.isNullOrEmpty()) {
            updateDate(currentDate.time)
        } else {
            Single.create(QualeLorTask(repository, symptomUuid, 0)).applySchedulers()
                .subscribe(SymptomUiConsumer(this, 0), SymptomUiConsumer(this, 7)).bind(this)
        }

        addSymptomBackButton.setOnSafeClickListener { onBackPressed() }
        addSymptomSetDate.setOnSafeClickListener {
            // The picker edits currentDate in place and reports the pick to DateSelectedListener.
            DateTimePickerHelper(this, currentDate, true, onResult = DateSelectedListener(this)).showDatePicker()
        }
        addSymptomAddMedia.setOnSafeClickListener {
            AddMediaBottomSheet().show(supportFragmentManager, AddMediaBottomSheet::class.java.simpleName)
        }
        addSymptomSaveToTimeline.setOnSafeClickListener {
            showProgress()
            // currentDate.time is read at click time, so the saved date is whatever the picker
            // last set.
            Observable.create(MultiTask(repository, timelineUuid, currentDate.time)).applySchedulers()
                .subscribe(SymptomUiConsumer(this, 6), SymptomUiConsumer(this, 7)).bind(this)
        }
    }

    /** Shows the symptoms whose names match query, then logs the search with its result count. */
    private fun search(query: String) {
        // On success, the kind 2 consumer is called directly with the result, then
        // DispatchRunnable logs the query.
        Single.create(QualeLorTask(viewModel.repository, query, 1)).applySchedulers()
            .subscribe({
                SymptomUiConsumer(this, 2).accept(it)
                DispatchRunnable(this, query).run()
            }, SymptomUiConsumer(this, 7)).bind(this)
    }

    override fun onBackPressed() {
        // Either flag means unsaved changes. The red-button dialog calls super.onBackPressed only
        // when the user confirms, and the toolbar's back button goes through this same path.
        if (leaveConfirmed || viewModel.dirty) {
            showRedButtonDialogRes(R.string.confirm_leaving) { super.onBackPressed() }
        } else {
            super.onBackPressed()
        }
    }

    fun updateDate(date: Date) {
        currentDate.time = date
        updateDateSubtitle(date)
    }

    fun updateDateSubtitle(date: Date) {
        // Joins the short date and the at_time string (which carries the short time) with a comma,
        // all from the same date.
        addSymptomToolbarSubtitle.text = String.format(
            "%s, %s",
            datePrinterService.formatShortDate(Timestamp(date)),
            getString(R.string.at_time, datePrinterService.formatShortTime(Timestamp(date)))
        )
    }

    /** Puts a chip for symptom at index of the group; closing it takes the symptom out again. */
    fun addSymptomChip(symptom: SymptomItem, index: Int) {
        val chip = Chip(this)
        chip.text = symptom.name
        chip.isCloseIconVisible = true
        // Closing the chip removes the first equal item from the list, re-emits the list and
        // reloads photos. The chip itself is not removed here.
        chip.setOnCloseIconClickListener {
            leaveConfirmed = true
            val repository = viewModel.repository
            repository.symptoms.remove(symptom)
            repository.symptomsFlow?.onNext(repository.symptoms)
            viewModel.loadPhotos()
        }
        addSymptomSymptomGroup.addView(chip, index)
    }

    /** Replaces the photo chips of the group by one chip per uri, each removable. */
    fun showPhotos(uris: List<Uri>) {
        // The loop runs from the end so that removing a child does not shift indices still to be
        // visited. Only chips tagged with a Uri go. For example, children [symptom, uriA, uriB]:
        // i=2 removes uriB, i=1 removes uriA, and i=0 stays because it has no Uri tag.
        for (i in addSymptomSymptomGroup.childCount - 1 downTo 0) {
            val child = addSymptomSymptomGroup.getChildAt(i)
            if (child.tag is Uri) addSymptomSymptomGroup.removeView(child)
        }
        for (uri in uris) {
            val chip = Chip(this)
            chip.tag = uri
            chip.text = uri.lastPathSegment
            chip.isCloseIconVisible = true
            val removeAction = RemovePhotoAction(this, chip, uri)
            chip.setOnCloseIconClickListener { removeAction(it) }
            addSymptomSymptomGroup.addView(chip)
        }
    }

    override fun setupViewModel() {
        // Every service here comes from the app component, and the cast throws if that component
        // is not an AppComponent3.
        val appComponent = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()
        val repository = SymptomRepository(
            this,
            appComponent.symptomRepositoryProvider.get(),
            appComponent.timelineRepositoryProvider.get(),
            appComponent.newDeviceRepository(),
            appComponent.bondStateProvider.get(),
            appComponent.analyticsEventLoggerProvider.get()
        )
        viewModel = AddSymptomViewModel(repository, appComponent.newNetworkClient())
        datePrinterService = appComponent.timeFormatterProvider.get()
    }

    /** The type under which the compiled Java callers hold the companion. */
    abstract class AddSymptomCompanion

    companion object : AddSymptomCompanion() {
        const val TIMELINE_UUID_ARG = "TIMELINE_UUID_ARG"
        const val SYMPTOM_UUID_ARG = "SYMPTOM_UUID_ARG"

        /** Opens the screen to edit symptomUuid of the timeline; the result comes back under request code 1. */
        fun start(context: Activity, timelineUuid: String, symptomUuid: String) {
            val intent = Intent(context, AddSymptomActivity::class.java)
            intent.putExtra(TIMELINE_UUID_ARG, timelineUuid)
            intent.putExtra(SYMPTOM_UUID_ARG, symptomUuid)
            context.startActivityForResult(intent, 1)
        }
    }
    /**
     * This does no caching: each call searches the view tree again.
     */
    fun findCachedViewById(id: Int): android.view.View? = findViewById(id)
}
