/*
 * Shows a form for adding or editing a doctor visit on a timeline and passes the input to
 * AddVisitViewModel. The activity is started for a result through the companion's launch, reads
 * the timeline id and optional visit id from the intent, and asks the view model to load the data.
 * Text watchers and click listeners write into the view model's form state and push the result of
 * canSave into saveEnabled, while subscriptions on the view model's streams pass results back
 * through AddVisitObserver. The reminder picker returns its choice through onRepeatTypeSelected,
 * and leaving with unsaved changes asks for confirmation first.
 */
package com.peldero.bfc.ui.additem.visit

import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.core.widget.NestedScrollView

import app.base2.BaseActivity
import app.care.DoctorVisitRemindTypeWrapper
import app.data.NotificationPermissions
import app.data.TimeFormatter
import app.di.AppComponent3
import app.bundles.DispatchFunction
import io.reactivex.rxjava3.internal.functions.Functions
import app.bundles.SwitchedHandler
import app.fever2.ReminderInterval
import app.fever2.ReminderType
import app.reminder2.ReminderFragment
import app.reminder2.RepeatTypeAdapter.OnRepeatTypeSelected
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.ui.visit.AddVisitCheckedListener
import app.ui.visit.AddVisitClickListener
import app.ui.visit.AddVisitObserver
import app.ui.visit.AddVisitViewModel

import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.view.CustomTextInputLayout
import com.kaz.braunthermometer.R

import javax.inject.Inject

class AddVisitActivity : BaseActivity<AddVisitViewModel>(), OnRepeatTypeSelected {
    /** The type under which the compiled Java callers hold the companion. */
    abstract class Launcher

    companion object : Launcher() {
        /**
         * Starts the screen with request code 9027. The visit id extra is only put when uuid is
         * non-null, so getStringExtra in onCreate then returns null for it.
         */
        fun launch(activity: Activity, timelineUuid: String, uuid: String?){
            val intent = Intent(activity, AddVisitActivity::class.java)
            intent.putExtra("TIMELINE_UUID_PARAM", timelineUuid)
            if (uuid != null)
                intent.putExtra("VISIT_UUID_PARAM", uuid)
            activity.startActivityForResult(intent, 9027)
        }

    }

    /**
     * Field injection happens in setupViewModel, which must run before onCreate reads this
     * lateinit field, or the first access throws.
     */
    @Inject
    override lateinit var viewModel: AddVisitViewModel

    @Inject
    lateinit var clock: TimeFormatter

    @Inject
    lateinit var navigator: NotificationPermissions

    /**
     * The toolbar is the view handed to BaseActivity as its anchor.
     */
    override fun getAnchorView(): View {
        return findViewById<Toolbar>(R.id.toolbar)
    }

    /**
     * Wraps the chosen interval and pushes it into remindTypeSelected; the subscription made in
     * onCreate with AddVisitObserver(this, 4) receives it.
     */
    override fun onRepeatTypeSelected(remindType: ReminderInterval) {
        viewModel.remindTypeSelected.onNext(DoctorVisitRemindTypeWrapper(remindType))
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_visit)
        // The save button starts disabled and is only switched by later values on saveEnabled.
        findViewById<MaterialButton>(R.id.addToTimeline).isEnabled = false
        var timelineId = intent.getStringExtra("TIMELINE_UUID_PARAM")
        if (timelineId == null) {
            finish()
        } else {
            val uuid = intent.getStringExtra("VISIT_UUID_PARAM")
            // The visit id may be null here and is passed through as is.
            viewModel.loadVisitData(timelineId, uuid)
        }

        findViewById<ImageButton>(R.id.toolbarBackButton).setOnSafeClickListener { onBackPressed() }

        findViewById<CustomTextInputLayout>(R.id.selectDoctor).setHint(getString(R.string.select_a_doctor))
        findViewById<CustomTextInputLayout>(R.id.selectDoctor)
            .setInputEnabled(false, AddVisitClickListener(this, 0))


        viewModel.setCategory(ReminderType.DoctorVisit)
        viewModel.stateFlow
            .subscribe(AddVisitObserver(this, 1))

        findViewById<CustomTextInputLayout>(R.id.appointment).setHint(getString(R.string.appointment_date_time))
        findViewById<CustomTextInputLayout>(R.id.appointment)
            .setInputEnabled(false, AddVisitClickListener(this, 1))

            // On each keystroke the trimmed text is stored in the form state and saving is
            // re-evaluated. For example, typing "  5551234567 " stores "5551234567".
            findViewById<CustomTextInputLayout>(R.id.phoneNumber).editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.model.formState.phoneNumber = s?.toString()?.trim()
                viewModel.saveEnabled.onNext(viewModel.canSave())
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })

        findViewById<CustomTextInputLayout>(R.id.address).editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                viewModel.model.formState.address = s?.toString()?.trim()
                viewModel.saveEnabled.onNext(viewModel.canSave())
            }
            override fun afterTextChanged(s: Editable?) {
            }
        })

        // The third argument receives the completion of saveEnabled, separate from the per-value
        // observer.
        viewModel.saveEnabled.subscribe(AddVisitObserver(this, 2), Functions.ON_ERROR_MISSING, AddVisitObserver(this, 3))

        viewModel.remindTypeSelected.subscribe(AddVisitObserver(this, 4), Functions.ON_ERROR_MISSING)

        findViewById<MaterialButton>(R.id.addToTimeline).setOnSafeClickListener {
            // A phone number is optional, but when given it must have 10 characters
            if (findViewById<CustomTextInputLayout>(R.id.phoneNumber).editText?.text?.isEmpty() != true &&
                findViewById<CustomTextInputLayout>(R.id.phoneNumber).editText?.length() != 10) {
                Toast.makeText(applicationContext,  "Invalid phone number" , Toast.LENGTH_SHORT).show()
            } else  {
                // Whether a reminder is enabled decides between saveWithReminder and the plain
                // save.
                if (viewModel.isReminderEnabled()) viewModel.saveWithReminder()
                else viewModel.save()
            }
        }


        // The current interval is only put into the fragment's arguments under
        // "SELECTED_REMIND_TYPE" when one is already set, so a first pick opens the picker without
        // a preselection.
        findViewById<CustomTextInputLayout>(R.id.visitReminder).editText?.setOnSafeClickListener {
            val remindType: ReminderInterval? = viewModel.model.formState.remindType
            val reminderFragment = ReminderFragment()
            if (remindType != null) {
                val bundle = Bundle()
                bundle.putSerializable("SELECTED_REMIND_TYPE", remindType)
                reminderFragment.arguments = bundle
            }
            reminderFragment.show(supportFragmentManager, ReminderFragment.Companion::class.java.simpleName)
        }
        // Switch changes go to AddVisitCheckedListener, and switchState values flow back through
        // AddVisitObserver(this, 5).
        findViewById<SwitchMaterial>(R.id.reminderSwitch).setOnCheckedChangeListener(AddVisitCheckedListener(this))
        viewModel.switchState.subscribe(
            AddVisitObserver(this, 5),
            SwitchedHandler.KIND_22
        )
        viewModel.done.subscribe(AddVisitObserver(this, 0), DispatchFunction.KIND_22
        )
    }

    /**
     * Positive button of the notifications-required dialog: opens this app's notification
     * settings, where the user can allow the reminder notifications.
     */
    fun refreshVisit() {
        startActivity(
            android.content.Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, packageName)
        )
    }

    /**
     * Shows or hides the reminder warning, recolours the reminder hint and re-evaluates saving. A
     * shown warning always disables saving, because the value sent is canSave() && !showWarning.
     */
    fun updateReminderWarning(showWarning: Boolean) {
        if (showWarning) {
            findViewById<CustomTextInputLayout>(R.id.visitReminder).setErrorEnabled(true)
            findViewById<TextView>(R.id.reminderDateWarning).setVisible()
            // The scroll is posted so it runs after the newly visible warning has been laid out,
            // and fullScroll then reaches the real bottom.
            findViewById<NestedScrollView>(R.id.visitScrollView).post {
                findViewById<NestedScrollView>(R.id.visitScrollView).fullScroll(View.FOCUS_DOWN)
            }
        } else {
            findViewById<CustomTextInputLayout>(R.id.visitReminder).setErrorEnabled(false)
            findViewById<TextView>(R.id.reminderDateWarning).setGone()
        }

        // The hint turns the accent colour when the reminder field has text and gray when it is
        // empty.
        findViewById<CustomTextInputLayout>(R.id.visitReminder).let {
            it.setDefaultHintTextColor(ColorStateList.valueOf(it.context.getColor(
                if  (it.editText?.text?.isNotEmpty() == true) R.color.appAccent else R.color.appGray
            )))
        }
        viewModel.saveEnabled.onNext(viewModel.canSave() && !showWarning)
    }

    
    /**
     * For example, a new visit (originalState null) with only the address "Main St" filled counts
     * as changed. A loaded visit counts as changed only when its form state no longer equals
     * originalState.
     */
    override fun onBackPressed() {
        // A new visit counts as changed once any field is filled in; an existing one once it differs from the loaded state
        val hasChanged = (viewModel.originalState == null
                && (viewModel.model.formState.doctorName.isNullOrEmpty()
                    && viewModel.model.formState.doctorSpecialization.isNullOrEmpty()
                    && viewModel.model.formState.date == null
                    && viewModel.model.formState.phoneNumber.isNullOrEmpty()
                    && viewModel.model.formState.address.isNullOrEmpty()
                ).not() ) || (viewModel.originalState != null && viewModel.originalState != viewModel.model.formState)

        if (hasChanged) {
            // Confirming goes through onBackPressedDispatcher rather than this override, so the
            // dialog is not shown a second time.
            showRedButtonDialogRes(
                R.string.confirm_leaving,
                onConfirm = { onBackPressedDispatcher.onBackPressed() }
            )
        }
        else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Injects viewModel, clock and navigator. The cast fails with a ClassCastException if
     * App.appComponent is not an AppComponent3.
     */
    override fun setupViewModel() {
        (App.appComponent as AppComponent3).inject(this)
    }
}
