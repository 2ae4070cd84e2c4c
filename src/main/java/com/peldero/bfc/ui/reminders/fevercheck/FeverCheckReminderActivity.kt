/*
 * Lets the user create or edit a fever-check reminder for one timeline. The companion's start
 * passes a timeline id and an optional reminder as JSON; onCreate decodes that JSON, wires click
 * listeners, subscribes numbered observers to the view model's streams, and then seeds the
 * frequency and snooze streams with either Never or the saved reminder's values. Picker callbacks
 * push new choices into those same streams, and date selection writes into the view model's state.
 * Back navigation compares the current choices with the loaded reminder to decide whether to ask
 * before leaving.
 */
package com.peldero.bfc.ui.reminders.fevercheck

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.button.MaterialButton
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showConfirmDialog
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import app.time.Timestamp
import app.di.AppComponent3
import app.dispatch2.ActionDispatcher
import app.repeat.RepeatTypeAdapter.RepeatTypeListener as FrequencyListener
import io.reactivex.rxjava3.internal.functions.Functions
import app.reminders2.BackClickListener
import app.reminders2.DateClickListener
import app.reminders2.DismissAction
import app.reminders2.EndRepeatClickListener
import app.reminders2.FeverCheckReminderObserver
import app.reminders2.RepeatTypeClickListener
import app.reminders2.ResetClickListener
import com.google.gson.Gson
import app.logging.Logger2
import app.clinical.Reminder
import app.base2.BaseActivity as BaseCareActivity
import app.care.CareViewModel
import app.fever2.ReminderFrequency
import app.fever2.ReminderType
import app.fever2.SnoozeInterval
import repeattype.RepeatTypeDialog.RepeatTypeListener
import app.data.NotificationPermissions
import app.data.TimeFormatter
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible

class FeverCheckReminderActivity :
    BaseCareActivity<CareViewModel>(), FrequencyListener, RepeatTypeListener {
    override fun getAnchorView(): View? =
        findViewCached(R.id.feverReminderToolbar) as Toolbar
    override lateinit var viewModel: CareViewModel
    lateinit var notificationCheckService: NotificationPermissions
    lateinit var datePrinterService: TimeFormatter
    /**
     * Maps a view id to the view found for it; only successful lookups are stored.
     */
    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /** The type under which the compiled Java callers hold the companion. */
    abstract class ActivityStarter

    companion object : ActivityStarter() {

        /**
         * Either extra may be null; onCreate finishes at once without a timeline id, and treats a
         * null or empty reminder JSON as a new reminder.
         */
        fun start(context: Context, timelineId: String?, reminderJson: String?) {
            val intent = Intent(context, FeverCheckReminderActivity::class.java)
            intent.putExtra("TIMELINE_ID", timelineId)
            intent.putExtra("REMINDER", reminderJson)
            context.startActivity(intent)
        }
    }

    /**
     * Stores the timestamp as the first date, shows it formatted with an accent hint colour, then
     * clears the date warning, which also passes false to updateSubmitEnabled.
     */
    fun onDateSelected(timestamp: Timestamp) {
        viewModel.state.firstDate = timestamp
        (findViewCached(R.id.feverReminderDate) as CustomTextInputLayout).setDefaultHintTextColor(
            ColorStateList.valueOf(getColor(R.color.appAccent))
        )
        (findViewCached(R.id.feverReminderDate) as CustomTextInputLayout).editText?.setText(
            datePrinterService.formatDateTime(
                timestamp
            )
        )
        setDateWarningVisible(false)
    }

    /**
     * Swaps the date field's background and shows or hides the warning text, then forwards the
     * same flag to updateSubmitEnabled.
     */
    fun setDateWarningVisible(isVisible: Boolean) {
        if (isVisible) {
            (findViewCached(R.id.feverReminderDate) as CustomTextInputLayout).setBackgroundResource(
                R.drawable.item_invalid_background
            )
            (findViewCached(R.id.reminderDateWarning) as TextView).setVisible()
        } else {
            (findViewCached(R.id.feverReminderDate) as CustomTextInputLayout).setBackgroundResource(
                R.drawable.add_item_button_background
            )
            (findViewCached(R.id.reminderDateWarning) as TextView).setGone()
        }
        viewModel.updateSubmitEnabled(isVisible)
    }

    // Asks for confirmation before leaving when the reminder has unsaved changes.
    override fun onBackPressed() {
        // With a loaded reminder, a warning is needed if the start time, frequency or snooze value
        // differs from the stored one. Without one, any chosen date or non-Never choice counts as
        // a change; for example, a new reminder whose frequency moved from Never to a repeat value
        // asks first.
        var shouldShowWarning = false
        if (viewModel.getReport() != null) {
            if (viewModel.getReport()?.userCreatedTimestamp != viewModel.getStartTime()?.millis) {
                shouldShowWarning = true
            } else if (viewModel.getReport()?.repeatType != viewModel.getFeverCheck()?.value) {
                shouldShowWarning = true
            } else if (viewModel.getReport()?.repeatEndType != viewModel.getMedication()?.value) {
                shouldShowWarning = true
            }
        } else if (viewModel.getStartTime() != null || viewModel.getFeverCheck() != ReminderFrequency.Never || viewModel.getMedication() != SnoozeInterval.Never) {
            shouldShowWarning = true
        }
        if (!shouldShowWarning) {
            // Nothing differs, so back handling goes straight to the dispatcher.
            onBackPressedDispatcher.onBackPressed()
        } else {
            // Only the confirm action leaves; dismissing the dialog keeps the screen open.
            showRedButtonDialogRes(
                R.string.confirm_leaving,
                onConfirm = {
                    onBackPressedDispatcher.onBackPressed()
                })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fever_check_reminder)

        val timelineId = intent.getStringExtra("TIMELINE_ID")
        val jsonReminder = intent.getStringExtra("REMINDER")
        // When editing an existing reminder it is passed as JSON, so its current state can be shown;
        // otherwise a new reminder is created.
        var reminder: Reminder? = null
        // JSON that fails to parse is logged and then treated like no reminder, so the screen
        // opens in create mode.
        if (!jsonReminder.isNullOrEmpty()) {
            reminder = try {
                Gson().fromJson(jsonReminder, Reminder::class.java)
            } catch (ex: Exception) {
                Logger2.broadcaster.d(ex)
                null
            }
        }

        // The reminder is parsed before this check, but no view or subscription is set up when the
        // timeline id is missing.
        if (timelineId == null) {
            finish()
            return
        }

        (findViewCached(R.id.feverReminderToolbarName) as TextView).text =
            if (reminder != null) getString(R.string.edit_fever_reminder) else getString(R.string.new_fever_reminder)

        (findViewCached(R.id.feverReminderBackButton) as ImageView).setOnSafeClickListener(
            action = BackClickListener(this)
        )
        (findViewCached(R.id.setReminderButton) as MaterialButton).isEnabled = false

        (findViewCached(R.id.feverReminderEndRepeat) as CustomTextInputLayout).setGone()

        (findViewCached(R.id.feverReminderDate) as CustomTextInputLayout).editText?.setOnSafeClickListener(
            action = DateClickListener(this)
        )
        (findViewCached(R.id.feverReminderRepeat) as CustomTextInputLayout).editText?.setOnSafeClickListener(
            action = RepeatTypeClickListener(this)
        )
        (findViewCached(R.id.feverReminderEndRepeat) as CustomTextInputLayout).editText?.setOnSafeClickListener(
            action = EndRepeatClickListener(this)
        )
        (findViewCached(R.id.setReminderButton) as MaterialButton).setOnSafeClickListener(
            action = ResetClickListener(this)
        )

        // Null here marks a new reminder in the view model's state.
        viewModel.state.recordType = reminder

        // These subscriptions come before the onNext calls below, so the observers are already
        // attached when the initial values are pushed. The index given to each
        // FeverCheckReminderObserver tells apart the stream it watches.
        viewModel.busy.subscribe(ActionDispatcher(this, reminder), Functions.ON_ERROR_MISSING)
        viewModel.submitEnabled.subscribe(FeverCheckReminderObserver(this, 0))
        viewModel.feverState.subscribe(FeverCheckReminderObserver(this, 1), Functions.ON_ERROR_MISSING)
        viewModel.medicationState.subscribe(FeverCheckReminderObserver(this, 2), Functions.ON_ERROR_MISSING)

        viewModel.setCategory(ReminderType.FeverCheck)
        // The timeline id is stored as the state's label.
        viewModel.state.label = timelineId

        // Seeding Never matches the values that onBackPressed treats as unchanged for a new
        // reminder.
        if (reminder == null) {
            viewModel.feverState.onNext(ReminderFrequency.Never)
            viewModel.medicationState.onNext(SnoozeInterval.Never)
        } else {
            // Existing values are restored and the stored date is shown; a missing
            // userCreatedTimestamp becomes Timestamp(0L).
            viewModel.saveRecord(reminder.repeatType, reminder.repeatEndType)
            onDateSelected(Timestamp(reminder.userCreatedTimestamp ?: 0L))
        }

        // The done stream is subscribed only after the initial values have been seeded.
        viewModel.done.subscribe(FeverCheckReminderObserver(this, 3), Functions.ON_ERROR_MISSING)

        // The check runs on every onCreate, so the dialog can appear again after the activity is
        // recreated.
        if (!notificationCheckService.areNotificationsAllowed()) {
            val title = getString(R.string.notifications_are_required)
            val description = getString(R.string.notifications_are_required_description)
            val positive = getString(R.string.open_system_settings)
            val negative = getString(R.string.cancel)
            showConfirmDialog(
                description,
                positive,
                negative,
                title = title,
                onConfirm = DismissAction(this)
            )
        }
    }

    /**
     * Choosing an end-repeat value feeds medicationState, which observer 2 receives and
     * onBackPressed compares with the stored repeatEndType.
     */
    override fun onSelected(endRepeatType: SnoozeInterval) {
        viewModel.medicationState.onNext(endRepeatType)
    }

    /**
     * Choosing a frequency feeds feverState, which observer 1 receives and onBackPressed compares
     * with the stored repeatType.
     */
    override fun onRepeatTypeSelected(repeatType: ReminderFrequency) {
        viewModel.feverState.onNext(repeatType)
    }

    /**
     * Positive button of the notifications-required dialog: opens this app's notification
     * settings, where the user can allow the reminder notifications.
     */
    fun dismiss() {
        startActivity(
            android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName)
        )
    }

    override fun onDestroy() {
        // The view model's subscriptions are released before the base class tears down.
        viewModel.clearDisposables()
        super.onDestroy()
    }

    /**
     * Looks in the cache first and falls back to the delegate's findViewById. A miss is not
     * cached, so a later call for the same id searches again.
     */
    fun findViewCached(id: Int): View? {
        val cache = viewCache
        var view = cache[id]
        if (view == null) {
            view = delegate.findViewById(id)
            if (view != null) {
                cache[id] = view
            }
        }
        return view
    }

    /**
     * Pulls every service from the application component, which must be an AppComponent3 for the
     * cast to succeed. It fills the base class's fields along with this activity's viewModel,
     * notification check and formatter, which are lateinit and must be set before onCreate reads
     * them.
     */
    override fun setupViewModel() {
        val appComponent = (App.appComponent as AppComponent3)
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()
        viewModel = appComponent.newSyncManager()
        notificationCheckService = appComponent.notificationPermissionsProvider.get()
        datePrinterService = appComponent.timeFormatterProvider.get()
    }
}
