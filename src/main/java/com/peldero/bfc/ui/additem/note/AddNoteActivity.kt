package com.peldero.bfc.ui.additem.note

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.appcompat.widget.p_2
import app.base2.BaseActivity
import bundles.CreateNoteJob
import io.reactivex.rxjava3.internal.functions.Functions
import app.callback.AddNoteConsumer
import app.callback.ImeDoneListener
import callback.NoteLoadedConsumer
import app.callback.NoteViewModel
import app.clinical.Note
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.observeKeyboardVisibility
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.kaz.braunthermometer.R
import app.data.TimeFormatter as DatePrinterService
import app.di.AppComponent3
import io.reactivex.Single
import kotlinx.android.synthetic.main.activity_add_note.*
import loaders.LoadNoteCallable
import app.ui.pickers.DateTimePickerHelper
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.util.applySchedulers
import app.time.Timestamp
import app.util.bind as addTo
import java.util.Calendar
import java.util.Date

class AddNoteActivity : BaseActivity<NoteViewModel>() {
    @JvmField
    val textWatcher: TextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // The limit applies to trimmed text, so surrounding whitespace never counts; 5012
            // trimmed characters shows the error "5012/5000".
            if (s.trim().length > 5000) {
                addNoteText.isErrorEnabled = true
                addNoteText.error = "${s.trim().length}/5000"
            } else {
                addNoteText.isErrorEnabled = false
            }
            viewModel.run {
                searchText = s.toString().trim()
                // Emits true only for non-blank text of at most 5000 trimmed characters; the date
                // picker re-emits with the same rule.
                isLoading.onNext(searchText.isNotEmpty() && searchText.length <= 5000)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    }

    private lateinit var timelineUuid: String

    override fun getAnchorView() = toolbar
    override lateinit var viewModel: NoteViewModel

    private lateinit var datePrinterService: DatePrinterService

    private fun updateSubtitle(date: Date) {
        addNoteToolbarSubtitle.text = String.format(
                "%s, %s",
                datePrinterService.formatShortDate(Timestamp(date)),
                getString(R.string.at_time, datePrinterService.formatShortTime(Timestamp(date)))
        )
    }

    override fun onBackPressed() {
        // An existing note counts as edited when its text or date changed; a new one when it has text or another date
        val edited = with(viewModel) {
            currentItem?.run { searchText != content || endDate.time != userCreatedTimestamp }
                    ?: !(searchText.isBlank() && endDate.time == startDate.time)
        }
        if (edited) {
            showRedButtonDialogRes(R.string.confirm_leaving) { super.onBackPressed() }
        } else {
            super.onBackPressed()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_note)
        // Throws if the activity is started without extras; start() always puts TIMELINE_UUID, and
        // a missing key yields "".
        timelineUuid = intent.extras!!.getString(TIMELINE_UUID, "")
        when {
            // start() puts NOTE_UUID even when it is null, so hasExtra alone is true for new notes
            // too; the null check is what separates editing from creating.
            intent.hasExtra(NOTE_UUID) && intent.getStringExtra(NOTE_UUID) != null -> {
                intent.getStringExtra(NOTE_UUID)?.let {
                    Single.fromCallable(LoadNoteCallable(viewModel.repository, it))
                            .applySchedulers()
                            .subscribe(NoteLoadedConsumer(viewModel), Functions.ON_ERROR_MISSING)
                            .addTo(viewModel)
                    viewModel.items
                            .subscribe(AddNoteConsumer(this, 0), Functions.ON_ERROR_MISSING)
                    addNoteToolbarTitle.setText(R.string.edit_notes)
                }
            }
            else -> {
                // The watcher is attached only when no note uuid was passed.
                addNoteText.editText?.addTextChangedListener(textWatcher)
            }
        }
        updateSubtitle(viewModel.endDate)
        viewModel.isLoading.subscribe(AddNoteConsumer(this, 1))
        addNoteToolbarSetDate.setOnSafeClickListener {
            DateTimePickerHelper(this, Calendar.getInstance().apply {
                time = viewModel.endDate
            }, true) { c ->
                with(viewModel) {
                    endDate = c.time
                    // A date change re-emits the state so it reflects the current text together
                    // with the new date.
                    isLoading.onNext(searchText.isNotEmpty() && searchText.length <= 5000)
                }
                updateSubtitle(c.time)
            }.showDatePicker()
        }
        addNoteBackToolbarButton.setOnSafeClickListener { onBackPressed() }
        addNoteSaveToTimeline.setOnSafeClickListener {
            with(viewModel) {
                val uuid = timelineUuid
                progress.onNext(true)
                // A null r means no note was loaded, so a new note is created; otherwise the
                // loaded note is copied with the edited date and text before repository.C() builds
                // the job.
                val note = repository.r as Note?
                val job = if (note == null) {
                    Single.fromCallable(CreateNoteJob(repository, uuid, searchText, endDate))
                } else {
                    repository.r = note.copy(userCreatedTimestamp = endDate.time, content = searchText)
                    repository.C()
                }
                job.applySchedulers()
                        .subscribe(AddNoteConsumer(this@AddNoteActivity, 2), Functions.ON_ERROR_MISSING)
            }
        }
        // The save button is hidden while the keyboard is shown and restored when it closes.
        observeKeyboardVisibility(rootView) {
            if (it) {
                addNoteSaveToTimeline.setGone()
            } else {
                addNoteSaveToTimeline.setVisible()
            }
        }
        addNoteText.editText?.apply {
            setOnEditorActionListener(
                    ImeDoneListener(this@AddNoteActivity, this)
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the watcher that was added only for new notes; removing a listener that was
        // never added has no effect.
        addNoteText.editText?.removeTextChangedListener(textWatcher)
    }


    /**
     * viewModel and datePrinterService are lateinit and onCreate reads both, so this must run
     * before onCreate uses them.
     */
    override fun setupViewModel() {
        val inflator = App.appComponent as AppComponent3
        bleSyncService = inflator.bleSyncServiceProvider.get()
        fluMapService = inflator.fluMapServiceProvider.get()
        navigationManager = inflator.feverCareCallbacksProvider.get()
        networkService = inflator.networkProvider.get()
        pendingMeasurementHandlingService = inflator.stepNotifierProvider.get()
        awsConfigService = inflator.deviceRepositoryProvider.get()
        viewModel = NoteViewModel(p_2(inflator.noteDaoProvider.get(), 22), inflator.newNetworkClient())
        datePrinterService = inflator.timeFormatterProvider.get()
    }

    companion object {
        const val TIMELINE_UUID = "TIMELINE_UUID"
        const val NOTE_UUID = "NOTE_UUID"

        fun start(activity: Activity, timelineUuid: String, noteUuid: String?) {
            val intent = Intent(activity, AddNoteActivity::class.java)
            intent.putExtra(TIMELINE_UUID, timelineUuid)
            intent.putExtra(NOTE_UUID, noteUuid)
            // The caller receives the result in onActivityResult under request code 1703.
            activity.startActivityForResult(intent, 1703)
        }
    }
}
