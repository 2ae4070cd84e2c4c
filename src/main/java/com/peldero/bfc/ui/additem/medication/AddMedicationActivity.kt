/*
 * Runs the screen for adding a medication entry to a timeline or editing an existing one. onCreate
 * reads the intent extras and closes at once when there is no timeline uuid. It then subscribes
 * the UI to the view model's streams and sends field edits to the view model's setters. The view
 * model emits the medication, which updateMedicationInfo draws, and a save-enabled flag whose
 * completion closes the screen. The view model and both repositories are lateinit and set in
 * setupViewModel, so any use before that call throws.
 */
package com.peldero.bfc.ui.additem.medication

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import androidx.core.content.ContextCompat

import app.base2.BaseActivity
import repository.MedicationEntryStore
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.kaz.braunthermometer.R
import app.data.TimeFormatter
import kotlinx.android.synthetic.main.activity_add_medication.*
import app.medication2.DatePickerAction
import app.medication2.MedicationData
import app.medication2.ShowPrimaryDialogAction
import app.medication2.ShowSecondaryDialogAction
import app.medication2.MedicationUnitData
import app.medication2.MedicationViewModel
import medications.selection.MedicationSelectListener
import app.reminder.notification.NotificationPayload
import app.reminders.UnitSelectionListener
import app.medication.MedicationRepository
import app.time.Timestamp
import timber.log.Timber
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible

class AddMedicationActivity : BaseActivity<MedicationViewModel>(), MedicationSelectListener,
    UnitSelectionListener {

    /**
     * Null or empty means a new entry, and non-empty means an existing record is edited. The
     * title, the save mode and the name warning all depend on it.
     */
    private var medicationUuid: String? = null

    lateinit var unitsRepository: TimeFormatter
    /**
     * Supplies isUsePasscode, which decides whether saving first goes through the passcode screen.
     */
    lateinit var preferences: MedicationRepository

    override fun onMedicationSelected(medicationName: String, medicationKey: String) {
        viewModel.setNameAndKey(medicationName, medicationKey)
    }

    override fun onUnitSelected(unit: MedicationUnitData) {
        viewModel.setUnit(unit)
    }

    /**
     * With unsaved changes the user must confirm first, and the screen is left only inside the
     * dialog's confirm callback.
     */
    override fun onBackPressed() {
        if (viewModel.isMedicationDirty) {
            showRedButtonDialogRes(R.string.confirm_leaving) {
                onBackPressedExt()
            }
        } else {
            onBackPressedExt()
        }
    }

    /**
     * The dialog callback needs the superclass back behaviour directly, because calling
     * onBackPressed again would repeat the dirty check and reopen the dialog.
     */
    private fun onBackPressedExt() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_medication)

        // The key is read as spelled here, and it matches the spelling used in start.
        val timelineUuid = intent.getStringExtra("TIMELINE_UUIID")
        medicationUuid = intent.getStringExtra("MEDICATION_UUID")

        // Returning here skips every subscription and never sets the view model's timeline.
        if (timelineUuid.isNullOrEmpty()) {
            finish()
            return
        }

        // This subscription is made before the initial emission that loadMedication or onNext
        // pushes near the end of onCreate.
        viewModel.medicationLiveData.subscribe { medication ->
            updateMedicationInfo(medication)
        }

        // Stays disabled until saveEnabledLiveData emits true.
        saveButton.isEnabled = false

        viewModel.saveEnabledLiveData
            .subscribe({
                saveButton.isEnabled = it
            }, {
                Timber.e(it)
            }, {
                // Completion of this stream, not an error, closes the screen.
                finish()
            })

        viewModel.dosageValidLiveData
            .subscribe({
                // The stream emits validity, while updateDosageStyle takes the opposite flag, so
                // the value is negated.
                updateDosageStyle(!it)
            }, {
                Timber.e(it)
            })

        medicationUuid?.let {
            if (it.isNotEmpty()) {
                viewTitle.text = getString(R.string.edit_medication)
                saveButton.text = getString(R.string.save_changes)
            }
        }

        // Snapshot read by the save click: a null or empty value calls save(true), a non-empty one
        // calls save(false).
        val currentUuid = medicationUuid

        closeButton.setOnSafeClickListener {
            onBackPressed()
        }

        datePickerButton.setOnSafeClickListener(action = DatePickerAction(this))

        medicationSelector.setOnSafeClickListener(action = ShowPrimaryDialogAction(this))

        unitsSelector.setOnSafeClickListener(action = ShowSecondaryDialogAction(this))

        // Only onTextChanged acts. For example, "" sends "" to the view model, and "2.50" parses
        // to 2.5 and sends "2.5". "2.5x" fails to parse, so only the field is marked red, and the
        // view model keeps its previous dosage.
        dosageInput.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.isNullOrEmpty()) {
                    viewModel.setDosage("")
                    return
                }

                val dosage = s.toString().toDoubleOrNull()

                if (dosage == null) {
                    updateDosageStyle(true)
                } else {
                    viewModel.setDosage(dosage.toString())
                }
            }
        })

        // Checks run in order, and only the first failing field is marked. With an empty name and
        // a dosage of "abc", only the name is flagged. Save runs only when both checks pass,
        // possibly after the passcode screen.
        saveButton.setOnSafeClickListener {
            when {
                medicationName.text.isNullOrEmpty() ->
                    updateNameStyle(true)
                dosageInput.text.isNullOrEmpty() || dosageInput.text.toString().toDoubleOrNull() == null ->
                    updateDosageStyle(true)
                else ->
                    viewModel.let { viewModel ->
                        showPasscodeScreenIfEnabled(
                            this,
                            preferences.isUsePasscode
                        ) {
                            viewModel.save(currentUuid.isNullOrEmpty())
                        }
                    }
            }
        }


        // Set after the subscriptions and before the record is loaded or the first value is
        // pushed.
        viewModel.timelineUuid = timelineUuid

        // Editing loads the stored record by uuid. A new entry re-emits the view model's current
        // medication so the empty form is drawn.
        medicationUuid.let {
            if (!it.isNullOrEmpty()) {
                viewModel.loadMedication(it)
            } else {
                viewModel.medicationLiveData.onNext(viewModel.medication)
            }
        }

        // A notification payload prefills the form after the load above. Each missing text field
        // becomes an empty string, and a missing trigger time falls back to the no-argument
        // Timestamp.
        val notificationData = intent.getSerializableExtra("NOTIFICATION_DATA")

        if (notificationData is NotificationPayload) {

            val nameKey = notificationData.medicationKey ?: ""
            val name = notificationData.medicationName ?: ""

            viewModel.setNameAndKey(name, nameKey)

            viewModel.setDosage(notificationData.medicationDose ?: "")

            viewModel.setUnit(MedicationUnitData(notificationData.medicationUnitKey ?: "", notificationData.medicationUnitName ?: ""))

            notificationData.triggerTimestamp?.let {
                viewModel.setTimestamp(Timestamp(it))
            } ?: viewModel.setTimestamp(timestamp = Timestamp())

            // Removing the extra keeps a later onCreate with the same intent from prefilling the
            // form again.
            intent.removeExtra("NOTIFICATION_DATA")
        }
    }

    /**
     * When the value is invalid, the save button turns grey and the dosage field turns red with
     * its warning. When it is valid, the field is restored, but the save button is recoloured only
     * if canSave is true; otherwise its look stays as it was.
     */
    fun updateDosageStyle(isInvalid: Boolean) {
        if (!isInvalid) {
            if (viewModel.canSave()) {
                saveButton.setBackgroundResource(R.drawable.timeline_add_button_background)
                saveButton.setTextColor(ContextCompat.getColor(this, R.color.appWhite))
            }

            medicationDosage.setBackgroundResource(R.drawable.add_item_button_background)
            medicationDosageWarning.setGone()
        } else {
            saveButton.setBackgroundResource(R.drawable.light_grey_rounded_25_background)
            saveButton.setTextColor(ContextCompat.getColor(this, R.color.black80))

            medicationDosage.setBackgroundResource(R.drawable.item_invalid_background)
            medicationDosageWarning.setVisible()
        }
    }

    /**
     * Follows the same scheme as updateDosageStyle, but uses the selector and the name warning.
     */
    fun updateNameStyle(isInvalid: Boolean) {
        if (!isInvalid) {
            if (viewModel.canSave()) {
                saveButton.setBackgroundResource(R.drawable.timeline_add_button_background)
                saveButton.setTextColor(ContextCompat.getColor(this, R.color.appWhite))
            }

            medicationSelector.setBackgroundResource(R.drawable.add_item_button_background)
            medicationNameWarning.setGone()
        } else {
            saveButton.setBackgroundResource(R.drawable.light_grey_rounded_25_background)
            saveButton.setTextColor(ContextCompat.getColor(this, R.color.black80))

            // only a new entry marks a missing medication name
            if (medicationUuid.isNullOrEmpty()) {
                medicationSelector.setBackgroundResource(R.drawable.item_invalid_background)
                medicationNameWarning.setVisible()
            }
        }
    }

    /**
     * The dosage is styled invalid whenever isDoubleOrNullOrEmpty returns false for the dose. An
     * empty dose hides the details line, and an empty name hides the name label.
     */
    private fun updateMedicationInfo(medication: MedicationData) {
        updateDosageStyle(!medication.dose.isDoubleOrNullOrEmpty())

        if (medication.dose.isNullOrEmpty()) {
            medicationDetails.setGone()
        } else {
            // The unit is optional, so its value can reach the format as null.
            medicationDetails.text = getString(R.string.medication_details_format, medication.dose, medication.unit?.value)
            medicationDetails.setVisible()
        }

        if (medication.name.isEmpty()) {
            medicationName.setGone()
        } else {
            medicationName.text = medication.name
            medicationName.setVisible()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Subscriptions made in onCreate are released through the view model once the activity is
        // torn down.
        viewModel.clearDisposables()
    }

    override fun getAnchorView(): View? =
        header

    /** The type under which the compiled Java callers hold the companion. */
    abstract class ActivityLauncher

    /**
     * Any caller may pass null as data, and the screen then starts without a prefill. The result
     * returns to the caller's onActivityResult under request code 956.
     */
    companion object : ActivityLauncher() {

        fun start(
            activity: Activity,
            timelineUUID: String,
            medicationUUID: String,
            data: NotificationPayload?
        ) {
            val intent = Intent(activity, AddMedicationActivity::class.java)

            // pass uuids to edit record
            intent.putExtra("TIMELINE_UUIID", timelineUUID)
            intent.putExtra("MEDICATION_UUID", medicationUUID)
            intent.putExtra("NOTIFICATION_DATA", data)

            activity.startActivityForResult(
                intent,
                956
            )
        }
    }

    override lateinit var viewModel: MedicationViewModel

    /**
     * Fills the BaseActivity service fields and builds the view model from the timeline repository
     * and a new network client. The cast fails with ClassCastException if App.appComponent is not
     * an AppComponent3.
     */
    override fun setupViewModel() {
        val appComponent = App.appComponent as app.di.AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        fluMapService = appComponent.fluMapServiceProvider.get()
        navigationManager = appComponent.feverCareCallbacksProvider.get()
        networkService = appComponent.networkProvider.get()
        pendingMeasurementHandlingService = appComponent.stepNotifierProvider.get()
        awsConfigService = appComponent.deviceRepositoryProvider.get()

        viewModel = MedicationViewModel(
            MedicationEntryStore(appComponent.timelineRepositoryProvider.get()),
            appComponent.newNetworkClient()
        )

        unitsRepository = appComponent.timeFormatterProvider.get()
        preferences = appComponent.medicationRepositoryProvider.get()
    }
    /**
     * Looks the view up by id on every call and returns null when no view has that id.
     */
    fun findCachedView(id: Int): android.view.View? = findViewById(id)
}
