/*
 * Runs the screen for creating or editing a medication reminder inside a timeline, driven by a
 * timeline id and an optional JSON-encoded Reminder passed in the launch intent. onCreate parses
 * the intent, wires click handlers and text watchers on the form fields, subscribes observers to
 * the view model's streams, and then fills the form from the stored reminder or pushes "Never"
 * defaults. Picker callbacks write the chosen values into the view model's state or streams.
 * onBackPressed compares the view model's current values with the loaded reminder, or with the
 * defaults, to decide whether to ask before leaving. The four injected fields are filled by
 * setupViewModel.
 */
package com.peldero.bfc.ui.reminders.medication

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import app.base2.BaseActivity
import app.care.CareViewModel
import app.data.NotificationPermissions
import app.data.TimeFormatter
import app.dispatch2.ActionDispatcher
import app.fever2.ReminderFrequency
import app.fever2.ReminderType
import app.fever2.SnoozeInterval
import com.google.gson.Gson as JsonParser
import app.logging.Logger2 as Logger
import app.medication.MedicationRepository
import app.medication2.MedicationUnitData
import app.reminder.BackClickAction
import app.reminder.MedicationNameWatcher
import app.reminder.MedicationReminderObserver
import app.reminder.OpenAlternateDialogAction
import app.reminder.OpenSecondaryDialogAction
import app.reminder.RefreshAction
import app.reminder.ReminderValidityCheck
import app.reminder.ScrollRunnable
import app.reminder.ShowDatePickerAction
import app.reminder.ShowEndRepeatDialogAction
import app.reminder.ShowRepeatTypeDialogAction
import app.reminder.UpdateSaveEnabledAction
import app.reminder.LayoutHintColors.setHintColor
import app.repeat.RepeatTypeAdapter
import repeattype.RepeatTypeDialog as RepeatTypePicker
import app.reminders.UnitSelectionListener
import app.clinical.Reminder
import app.time.Timestamp
import com.google.android.material.button.MaterialButton
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showConfirmDialog
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.internal.functions.Functions as RxFunctions
import medications.selection.MedicationSelectListener
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import javax.inject.Inject

class MedicationReminderActivity : BaseActivity<CareViewModel>(), RepeatTypeAdapter.RepeatTypeListener,
    RepeatTypePicker.RepeatTypeListener, MedicationSelectListener, UnitSelectionListener {

    @Inject
    override lateinit var viewModel: CareViewModel
    @Inject
    lateinit var notificationCheckService: NotificationPermissions
    @Inject
    lateinit var datePrinterService: TimeFormatter
    @Inject
    lateinit var medicationCmsService: MedicationRepository

    /**
     * The toolbar is used as the anchor view handed to the base activity.
     */
    override fun getAnchorView(): View {
        return findViewById<Toolbar>(R.id.medicationReminderToolbar)
    }

    /**
     * Stores the time in the view model's state, shows it formatted with the accent hint colour,
     * and clears any date warning, so a picked date always removes the invalid-date styling.
     */
    fun setDate(time: Timestamp) {
        viewModel.state.secondDate = time
        findViewById<CustomTextInputLayout>(R.id.medicationReminderDate)
            .setDefaultHintTextColor(ColorStateList.valueOf(getColor(R.color.appAccent)))
        findViewById<CustomTextInputLayout>(R.id.medicationReminderDate).editText?.setText(datePrinterService.formatDateTime(time))
        showDateWarning(false)
    }

    /**
     * Toggles the invalid styling and warning text on the dosage field. The scroll request is
     * posted so it runs after the view changes queued here. The show flag is passed on to the view
     * model's submit-enabled update in both branches.
     */
    fun showDosageWarning(show: Boolean) {
        if (show) {
            findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationDosage).setBackgroundResource(R.drawable.item_invalid_background)
            val warning = findViewById<TextView>(R.id.medicationDosageWarning)
            warning.setVisible()
            findViewById<ScrollView>(R.id.medicationReminderScroll).post(ScrollRunnable(this, 0))
        } else {
            findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationDosage).setBackgroundResource(R.drawable.add_item_button_background)
            val warning = findViewById<TextView>(R.id.medicationDosageWarning)
            warning.setGone()
        }
        viewModel.updateSubmitEnabled(show)
    }

    /**
     * Same pattern as showDosageWarning, applied to the date field and its warning, with a
     * different argument to ScrollRunnable.
     */
    fun showDateWarning(status: Boolean) {
        if (status) {
            findViewById<CustomTextInputLayout>(R.id.medicationReminderDate).setBackgroundResource(R.drawable.item_invalid_background)
            val warning = findViewById<TextView>(R.id.reminderDateWarning)
            warning.setVisible()
            findViewById<ScrollView>(R.id.medicationReminderScroll).post(ScrollRunnable(this, 1))
        } else {
            findViewById<CustomTextInputLayout>(R.id.medicationReminderDate).setBackgroundResource(R.drawable.add_item_button_background)
            val warning = findViewById<TextView>(R.id.reminderDateWarning)
            warning.setGone()
        }
        viewModel.updateSubmitEnabled(status)
    }

    /**
     * The end-repeat choice goes into medicationState, whose observer is subscribed in onCreate.
     */
    override fun onSelected(endRepeatType: SnoozeInterval) {
        viewModel.medicationState.onNext(endRepeatType)
    }

    /**
     * The repeat-type choice goes into feverState, whose observer is subscribed in onCreate.
     */
    override fun onRepeatTypeSelected(repeatType: ReminderFrequency) {
        viewModel.feverState.onNext(repeatType)
    }

    /**
     * The display name is stored through setNote and the key separately in state, so both must be
     * updated together when a medication is picked.
     */
    override fun onMedicationSelected(medicationName: String, medicationKey: String) {
        viewModel.setNote(medicationName)
        viewModel.state.medicationKey = medicationKey
        findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationName).text =
            medicationName
    }

    /**
     * The key and the display value are both kept; the display value is what onBackPressed
     * compares through getDescription().
     */
    override fun onUnitSelected(unit: MedicationUnitData) {
        viewModel.state.unitKey = unit.key
        viewModel.state.medicationUnitName = unit.value

        findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationUnit).text =
            unit.value
    }

    override fun onBackPressed() {
        // Compare the edited values with the stored reminder, or with the defaults for a new one
        val hasMods = viewModel.getReport()?.let {
            // Text fields go through orEmpty(), so a null and an empty value count as equal. For
            // example, a stored dose of null and an entered dose of "" give no change. The stored
            // timestamp is compared with the millis of getEndTime(), and the dose is compared
            // against getOwnerName().
            it.userCreatedTimestamp != viewModel.getEndTime()?.millis ||
                    it.repeatType != viewModel.getFeverCheck()?.value ||
                    it.repeatEndType != viewModel.getMedication()?.value ||
                    it.medicationDose.orEmpty() != viewModel.getOwnerName().orEmpty() ||
                    it.medicationName.orEmpty() != viewModel.getNote().orEmpty() ||
                    it.medicationUnitName.orEmpty() != viewModel.getDescription().orEmpty()
        } ?: (
                viewModel.getEndTime() != null ||
                    viewModel.getFeverCheck() != ReminderFrequency.Never ||
                    viewModel.getMedication() != SnoozeInterval.Never ||
                    viewModel.getOwnerName() != null ||
                    viewModel.getNote() != null ||
                    viewModel.getDescription() != null
                )

        // Only a detected change shows the confirm dialog, and leaving then happens only through
        // its confirm callback.
        if (hasMods) {
            showRedButtonDialogRes(
                R.string.confirm_leaving,

                    onConfirm = {
                       super.onBackPressed() }
            )
        } else {
            super.onBackPressed()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_medication_reminder)

        val timelineId = intent.getStringExtra(EXTRA_TIMELINE_ID)

        // A missing or empty extra, or JSON that fails to parse (the failure is logged), yields a
        // null reminder, and the screen then behaves as a new reminder.
        val reminderString = intent.getStringExtra(EXTRA_REMINDER)
        val reminder = reminderString?.let { if (reminderString.isEmpty()) null else try {
            JsonParser().fromJson(reminderString, Reminder::class.java)
        } catch (t: Exception) {
            Logger.exception(t).let { null }
        } }

        // Without a timeline id the activity closes at once. This check comes after setContentView
        // but before any listener or subscription is set up.
        if (timelineId == null) {
            finish()
            return
        }

        val title = findViewById<TextView>(R.id.medicationReminderToolbarName)
        title.text = getString(
            if (reminder != null) R.string.edit_medication_reminder
            else R.string.new_medication_reminder
        )
        val backButton = findViewById<ImageView>(R.id.medicationReminderBackButton)
        backButton.setOnSafeClickListener(action = BackClickAction(this))

        val addButton = findViewById<MaterialButton>(R.id.setReminderButton)

        // The save button starts disabled; later changes come through the view model's
        // submitEnabled stream.
        addButton.isEnabled = false

        findViewById<CustomTextInputLayout>(R.id.medicationReminderEndRepeat).setGone()

        findViewById<CustomTextInputLayout>(R.id.medicationReminderDate).editText?.setOnSafeClickListener(
            action = ShowDatePickerAction(this)
        )

        findViewById<CustomTextInputLayout>(R.id.medicationReminderRepeat).editText?.setOnSafeClickListener(
            action = ShowRepeatTypeDialogAction(this)
        )

        findViewById<CustomTextInputLayout>(R.id.medicationReminderEndRepeat).editText?.setOnSafeClickListener(
            action = ShowEndRepeatDialogAction(this)
        )

        findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationName).editText?.setOnSafeClickListener(
            action = OpenSecondaryDialogAction(this)
        )

        findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationDosage).editText?.addTextChangedListener(
            MedicationNameWatcher(this)
        )

        findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationUnit).editText?.setOnSafeClickListener(
            action = OpenAlternateDialogAction(this)
        )

        val addReminderButton = findViewById<MaterialButton>(R.id.setReminderButton)

        addReminderButton.setOnSafeClickListener(
            action = UpdateSaveEnabledAction(this)
        )

        // The parsed reminder, or null, is stored in state before the busy subscription, which
        // also receives the same reminder.
        viewModel.state.recordType = reminder

        viewModel.busy.subscribe(ActionDispatcher(this, reminder), ReminderValidityCheck.instanceZero, RxFunctions.EMPTY_ACTION)
        viewModel.submitEnabled.subscribe(
            MedicationReminderObserver(
                this,
                0
            ),
            RxFunctions.ON_ERROR_MISSING,
            RxFunctions.EMPTY_ACTION
        )
        // The feverState and medicationState observers are subscribed before the else branch below
        // pushes the Never defaults, so those first values reach them.
        viewModel.feverState.subscribe(
            MedicationReminderObserver(
                this,
                1
            ),
            RxFunctions.ON_ERROR_MISSING,
            RxFunctions.EMPTY_ACTION
        )
        viewModel.medicationState.subscribe(
            MedicationReminderObserver(
                this,
                2
            ),
            RxFunctions.ON_ERROR_MISSING,
            RxFunctions.EMPTY_ACTION
        )

        viewModel.setCategory(ReminderType.Medication)
        viewModel.state.label = timelineId

        viewModel.failed.subscribe(
            MedicationReminderObserver(
                this, 3
            ),
            RxFunctions.ON_ERROR_MISSING,
            RxFunctions.EMPTY_ACTION
        )

        // When editing, the repeat settings and date are restored first. A null stored timestamp
        // becomes Timestamp(0L), and setDate also clears the date warning.
        if (reminder != null) {
            viewModel.saveRecord(reminder.repeatType, reminder.repeatEndType)
            setDate(Timestamp(reminder.userCreatedTimestamp ?: 0L))

            // A non-empty name from the repository wins over the name saved in the reminder, and
            // the saved name is used otherwise. The unit below follows the same rule.
            val medicationName = medicationCmsService.medicationName(reminder.medicationKey.orEmpty()).let {
                if (it.isNullOrEmpty()) reminder.medicationName else it
            }

            val medicationUnit = medicationCmsService.unitName(reminder.medicationUnitKey.orEmpty()).let {
                if (it.isNullOrEmpty()) reminder.medicationUnitName else it
            }

            // The view model receives the saved medication name even when the field shows the
            // repository's name.
            viewModel.setNote(reminder.medicationName)
            findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationName).text =
                medicationName.orEmpty()
            viewModel.state.medicineName = reminder.medicationDose
            findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationDosage).text =
                reminder.medicationDose.orEmpty()
            viewModel.state.medicationUnitName = reminder.medicationUnitName
            viewModel.state.unitKey = reminder.medicationUnitKey
            findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationUnit).text =
                medicationUnit.orEmpty()
            viewModel.state.medicationKey = reminder.medicationKey
        } else {
            viewModel.feverState.onNext(ReminderFrequency.Never)
            viewModel.medicationState.onNext(SnoozeInterval.Never)
        }

        // The done observer is subscribed only after the form has been filled.
        viewModel.done.subscribe(
            MedicationReminderObserver(
                this, 4
            ),
            RxFunctions.ON_ERROR_MISSING,
            RxFunctions.EMPTY_ACTION
        )

        // Each field's hint is accent-coloured when the field already holds text and grey when it
        // is empty; this is applied once, after filling.
        if (findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationName).text.length > 0) {
            setHintColor(
                this,
                R.color.appAccent,
                findViewById(R.id.medicationReminderMedicationName)
            )
        } else setHintColor(
            this,
            R.color.appGray,
            findViewById(R.id.medicationReminderMedicationName)
        )

        if (findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationDosage).text.length > 0) {
            setHintColor(
                this,
                R.color.appAccent,
                findViewById(R.id.medicationReminderMedicationDosage)
            )
        } else setHintColor(
            this,
            R.color.appGray,
            findViewById(R.id.medicationReminderMedicationDosage)
        )

        if (findViewById<CustomTextInputLayout>(R.id.medicationReminderMedicationUnit).text.length > 0) {
            setHintColor(
                this,
                R.color.appAccent,
                findViewById(R.id.medicationReminderMedicationUnit)
            )
        } else setHintColor(
            this,
            R.color.appGray,
            findViewById(R.id.medicationReminderMedicationUnit)
        )

        // When notifications are not allowed, a dialog is shown whose confirm action is
        // RefreshAction.
        if (!notificationCheckService.areNotificationsAllowed()) {
            val title = getString(R.string.notifications_are_required)
            val message = getString(R.string.notifications_are_required_description)
            val positiveText = getString(R.string.open_system_settings)
            val negativeText = getString(R.string.cancel)
            showConfirmDialog(message, positiveText, negativeText, title = title, onConfirm = RefreshAction(this))
        }
    }

    /**
     * Positive button of the notifications-required dialog: opens this app's notification
     * settings, where the user can allow the reminder notifications.
     */
    fun refresh() {
        startActivity(
            android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName)
        )
    }

    /**
     * The view model's disposables are cleared before the base class tears the activity down.
     */
    public override fun onDestroy() {
        viewModel.clearDisposables()
        super.onDestroy()
    }

    public override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    /** The type under which the compiled Java callers hold the companion. */
    abstract class Launcher

    /**
     * start() is the launch entry point. Both extras may be null: a null timeline id makes
     * onCreate finish at once, and a null or empty reminder opens the form for a new reminder. The
     * reminder string must be JSON that Gson can read as Reminder.
     */
    companion object : Launcher() {
        const val EXTRA_TIMELINE_ID = "TIMELINE_ID"
        const val EXTRA_REMINDER = "REMINDER"
        fun start(context: Context, timelineId: String?, reminder: String?) {
            val launchIntent = Intent(context, MedicationReminderActivity::class.java)

            launchIntent.putExtra(EXTRA_TIMELINE_ID, timelineId)
            launchIntent.putExtra(EXTRA_REMINDER, reminder)

            context.startActivity(launchIntent)
        }
    }
    /**
     * A direct pass-through to findViewById, returning null when the id is not in this activity's
     * view hierarchy.
     */
    fun findCachedViewById(id: Int): android.view.View? = findViewById(id)
}
