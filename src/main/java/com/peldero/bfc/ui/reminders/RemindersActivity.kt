/*
 * Lists the reminders of one timeline and lets the user add, edit or delete them. The timeline id
 * and first name arrive as intent extras, and without an id the activity finishes at once.
 * onCreate shows the empty text, sets the id on the view model's source and subscribes to its
 * results and state streams. On Android 12 and later it also opens the exact-alarm settings screen
 * when AlarmManager cannot schedule exact alarms, and onActivityResult checks again when the user
 * comes back. onResume reloads the list each time the screen returns to the front, and the edit
 * and delete callbacks come from the adapter through ReminderListener.
 */
package com.peldero.bfc.ui.reminders

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.widget.Toast
import actions.ReminderDeletedAction
import app.base2.BaseActivity
import app.clinical.Reminder
import async.completableOf
import app.data.TimeFormatter
import app.di.AppComponent3
import app.dispatch2.ActionDispatcher
import app.util.bind as bindTo
import app.fever2.ReminderType
import com.google.gson.Gson as JsonParser
import app.medication.MedicationRepository
import requests.AnalyticsRequest
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import app.util.applySchedulers
import singles.CallableSingle
import app.profile.doctor.CallbackAdapter
import viewmodels.RemindersViewModel
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.additem.visit.AddVisitActivity
import com.peldero.bfc.ui.reminders.fevercheck.FeverCheckReminderActivity
import com.peldero.bfc.ui.reminders.medication.MedicationReminderActivity
import com.kaz.braunthermometer.R
import kotlinx.android.synthetic.main.activity_reminders.*
import reminders.ExpandableReminder
import reminders.ReminderAdapter
import reminders.ReminderViewModelCallbacks
import reminders.RemindersCallbacks

/**
 * Implementing ReminderListener lets the adapter call onEditReminder and onDeleteReminder on this
 * activity.
 */
class RemindersActivity : BaseActivity<RemindersViewModel>(), ReminderAdapter.ReminderListener {

    companion object {
        /** Opens the reminders of one timeline; the name fills the empty-list text. */
        fun start(context: Context, timelineId: String?, timeLineName: String?) {
            // A null id is stored as a null extra and makes onCreate finish; a null name is shown
            // as "-".
            context.startActivity(Intent(context, RemindersActivity::class.java)
                .putExtra("TIMELINE_ID", timelineId)
                .putExtra("TIMELINE_FIRST_NAME", timeLineName))
        }
    }

    override lateinit var viewModel: RemindersViewModel
    private lateinit var datePrinterService: TimeFormatter
    private lateinit var medicationCmsService: MedicationRepository
    /**
     * Assigned in onCreate only after the id check, so it stays uninitialized when the activity
     * finishes early.
     */
    lateinit var adapter: ReminderAdapter

    override fun setupViewModel() {
        val appComponent = App.appComponent as AppComponent3
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()

        // Its source is later cast to AnalyticsRequest, so the view model must expose one of that
        // type.
        viewModel = RemindersViewModel(
            appComponent.newRetryPolicy(),
            appComponent.newNetworkClient(),
        )

        datePrinterService = appComponent.timeFormatterProvider.get()
        medicationCmsService = appComponent.medicationRepositoryProvider.get()
    }

    override fun getAnchorView() = toolbar

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array counts as a denial, and only the first entry is checked.
        if (requestCode == exactAlarmRequestCode) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission granted
                Log.d("test","schedule ExactAlarm granted")
            } else {
                // Permission denied
                Toast.makeText(this, "Exact alarm permission denied", Toast.LENGTH_SHORT).show()
            }
        }
    }
    /**
     * The same code tags the settings request and is matched in both result callbacks; the
     * property is set during construction, so it already holds 1 when any callback runs.
     */
    private val exactAlarmRequestCode = 1

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // canScheduleExactAlarms exists only from API 31 (S), which is why the version is checked
        // first. The settings screen returns no grant result, so the permission is read again
        // here.
        if (requestCode == exactAlarmRequestCode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The settings screen returns no grant result, so the permission is checked again.
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            if (alarmManager.canScheduleExactAlarms()) {
                Log.d("test","schedule ExactAlarm granted")
            } else {
                Toast.makeText(this, "Exact alarm permission denied", Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reminders)

        val timelineId = intent.getStringExtra("TIMELINE_ID")
        // "-" keeps the empty-list text readable when no name was passed.
        val firstName = intent.getStringExtra("TIMELINE_FIRST_NAME") ?: "-"

        if (timelineId == null) {
            // When an activity finishes inside onCreate, Android skips onStart and onResume and
            // goes straight to onDestroy.
            finish()
            return
        }

        remindersBackToolbarButton.setOnSafeClickListener {
            finish()
        }
        // The third argument is null here, where onEditReminder passes the reminder as JSON.
        remindersTemperatureCheckButton.setOnSafeClickListener { FeverCheckReminderActivity.start(this, timelineId, null) }
        remindersMedicationButton.setOnSafeClickListener { MedicationReminderActivity.start(this, timelineId, null) }


        // The name fills both placeholders of the string resource.
        remindersEmptyText.text = getString(R.string.reminders_empty, firstName, firstName)
        // The empty state stays visible until showReminders receives a non-empty list.
        remindersRecyclerView.setGone()
        remindersEmptyText.setVisible()

        // The adapter starts with an empty list, and this activity is passed both as the context
        // and as the listener.
        adapter = ReminderAdapter(this, datePrinterService, medicationCmsService, mutableListOf(), this)
        remindersRecyclerView.adapter = adapter

        (viewModel.source as AnalyticsRequest).timelineId = timelineId

        viewModel.results.subscribe(RemindersCallbacks(this, 0), RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION)

        viewModel.state.subscribe(RemindersCallbacks(this, 1), RxFunctions.ON_ERROR_MISSING, RxFunctions.EMPTY_ACTION)

        // Check if the device is running Android 12 or higher
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // If the app does not have permission to schedule exact alarms, request it
            if (!alarmManager.canScheduleExactAlarms()) {
                // Because this runs on each creation, the settings screen opens again, for example
                // after rotation, until the permission is granted.
                val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM)
                startActivityForResult(intent, exactAlarmRequestCode)
            } else {
                // Permission already granted
                Log.d("test","schedule ExactAlarm granted")

            }
        } else {
            // For devices running Android 11 or lower, no permission is needed
            Log.d("test","schedule ExactAlarm granted")

        }
    }

    override fun onDestroy() {
        viewModel.onRetry()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Loading is marked true before the request so the state is set while the single runs.
        viewModel.loadingState.onNext(true)

        val source = (viewModel.source as AnalyticsRequest)
        // applySchedulers sets the threads, and bindTo ties the subscription to the view model. A
        // new load starts on every resume, so the list refreshes after the add or edit screens
        // close.
        CallableSingle(CallbackAdapter(source)).applySchedulers()
            .subscribe(ReminderViewModelCallbacks(viewModel, 0), ReminderViewModelCallbacks(viewModel, 1))
            .bindTo(viewModel)
    }

    /**
     * Only switches between the list and the empty text; the adapter's contents are not changed
     * here.
     */
    fun showReminders(reminders: List<ExpandableReminder>) {
        if (reminders.isEmpty()) {
            remindersRecyclerView.setGone()
            remindersEmptyText.setVisible()
        } else {
            remindersRecyclerView.setVisible()
            remindersEmptyText.setGone()
        }
    }

    override fun onEditReminder(reminder: Reminder) {
        // A type that matches none of the three values leaves the click with no effect.
        // Fever-check and medication reminders are sent as Gson JSON, and doctor visits are sent
        // by uuid, with "" in place of a null timeline uuid.
        if (reminder.type == ReminderType.FeverCheck.value) {
            FeverCheckReminderActivity.start(this, reminder.timelineUuid, JsonParser().toJson(reminder))
        } else if (reminder.type == ReminderType.Medication.value) {
            MedicationReminderActivity.start(this, reminder.timelineUuid, JsonParser().toJson(reminder))
        } else if (reminder.type == ReminderType.DoctorVisit.value) {
            AddVisitActivity.launch(this, reminder.timelineUuid ?: "", reminder.doctorVisitUuid)
        }
    }

    override fun onDeleteReminder(reminder: Reminder, position: Int) {
        // Nothing happens until the user confirms. Loading is marked true then, the completable
        // deletes the reminder, and ReminderDeletedAction receives the position so it knows which
        // row was removed.
        showRedButtonDialogRes(
            titleRes = R.string.confirm_delete_reminder_title,
            messageRes = R.string.confirm_delete_reminder_content,
            onConfirm = {
                viewModel.loadingState.onNext(true)
                val source = viewModel.source as AnalyticsRequest
                completableOf(ActionDispatcher(source, reminder))
                    .subscribe(ReminderDeletedAction(viewModel, position), ReminderViewModelCallbacks(viewModel, 2))
                    .bindTo(viewModel)
            }
        )
    }
}
