/*
 * Screen for entering a new doctor or editing an existing one. Intent extras DOCTOR_UUID_PARAM and
 * IS_EDIT_PARAM, written by the companion's start, set the mode. onCreate attaches a watcher or
 * click action to each input and button, each built around this activity, and subscribes
 * view-model streams to CreateDoctorResultCallback instances; the activity-result launcher adds
 * one more. The related profiles in doctorData are drawn by refreshProfiles and edited through
 * bottom sheets, each edit followed by updateDirtyState. onBackPressed compares doctorData with
 * initialData to decide whether to ask before leaving.
 */
package com.peldero.bfc.ui.additem.doctor

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.BaseActivity
import app.clinical.Doctor as ClinicalDoctor
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity
import com.kaz.braunthermometer.R
import app.doctor.AddressWatcher
import app.doctor.BackClickAction
import app.doctor.CreateDoctorResultCallback
import app.doctor.DeleteDoctorAction
import app.doctor.DoctorFormViewModel
import app.doctor.DoctorEditorServices
import app.doctor.DoctorTimelineComparator
import app.doctor.DoctorTimelineOrderComparator
import app.doctor.EditDoctorClickAction
import app.doctor.EmailTextWatcher
import app.doctor.EmailWatcher
import app.doctor.NameWatcher
import app.doctor.NotesWatcher
import app.doctor.PhoneWatcher
import app.doctor.SaveDoctorClickAction
import app.doctor.ShowTimelinesAction
import app.doctor.SpecializationWatcher
import app.doctor.TimelineAdapter
import app.doctor.TimelineListener
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_create_doctor.*
import kotlinx.android.synthetic.main.dialog_profile_menu.view.*
import app.ui.pickers.setGone
import app.ui.pickers.setOnSafeClickListener
import app.ui.pickers.setVisible
import app.profile.doctor.DoctorViewHolder
import app.timeline.event.Doctor

class CreateDoctorActivity : BaseActivity<DoctorFormViewModel>(), TimelineListener {
    /**
     * Returns the header view from activity_create_doctor, so it is only usable after
     * setContentView in onCreate.
     */
    override fun getAnchorView(): View {
        return header
    }

    /**
     * Filled by App.appComponent.inject(this) in setupViewModel.
     */
    @Inject
    override lateinit var viewModel: DoctorFormViewModel

    @JvmField
    var doctorUuid: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_doctor)

        doctorUuid = intent.getStringExtra("DOCTOR_UUID_PARAM")

        nameInputLayout.hint = resources.getString(R.string.name) + "*"

        // Draws the profile list from doctorData before any stream is subscribed.
        refreshProfiles()

        nameInput.addTextChangedListener(
            NameWatcher(
                this
            )
        )
        specializationInput.addTextChangedListener(
            SpecializationWatcher(this)
        )
        phoneNumberInput.addTextChangedListener(
            PhoneWatcher(this)
        )
        emailInput.addTextChangedListener(
            EmailWatcher(this)
        )
        // emailInput carries two watchers, EmailWatcher and EmailTextWatcher, and both receive
        // every edit to the field.
        emailInput.addTextChangedListener(
            EmailTextWatcher(
                this
            )
        )
        addressInput.addTextChangedListener(
            AddressWatcher(this)
        )
        notesInput.addTextChangedListener(
            NotesWatcher(this)
        )

        backButton.setOnSafeClickListener(
            action = BackClickAction(this)
        )
        editButton.setOnSafeClickListener(
            action = EditDoctorClickAction(this)
        )
        zalteToButton.setOnSafeClickListener(
            action = ShowTimelinesAction(this)
        )
        createButton.setOnSafeClickListener(
            action = SaveDoctorClickAction(this)
        )
        deleteButton.setOnSafeClickListener(action = DeleteDoctorAction(this))

        // Each stream gets its own CreateDoctorResultCallback with a distinct index from 0 to 4.
        // The result launcher below uses 5.
        viewModel.hasChanges.subscribe(CreateDoctorResultCallback(this,0))
        viewModel.twoInOneSite.subscribe(CreateDoctorResultCallback(this,1))
        viewModel.stickSite.subscribe(CreateDoctorResultCallback(this,2))
        (viewModel.selectedMeasurement as io.reactivex.rxjava3.core.Observable<*>).subscribe(CreateDoctorResultCallback(this,3))
        viewModel.doctorFlow.subscribe(CreateDoctorResultCallback(this,4))
    }

    override fun onBackPressed() {
        val initialData = viewModel.initialData
        val data = viewModel.doctorData
        // A new doctor counts as changed as soon as anything has been entered.
        val hasUnsavedChanges = if (initialData == null) {
            !(data.name.isEmpty() && data.specialization.isEmpty() && data.phoneNumber.isEmpty()
                    && data.email.isEmpty() && data.address.isEmpty() && data.notes.isEmpty()
                    && data.relatedProfiles.isEmpty())
        } else {
            data != initialData
        }
        if (!hasUnsavedChanges) {
            super.onBackPressed()
        } else {
            // Going back happens only inside this lambda, after the confirm dialog is accepted.
            showRedButtonDialogRes(R.string.confirm_leaving) {
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        viewModel.clearDisposables()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        // startObserving runs on every resume, not only the first. clearDisposables is called in
        // onDestroy.
        viewModel.startObserving()
    }

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    /** The type under which the compiled Java callers hold the companion. */
    abstract class Launcher

    companion object : Launcher() {
        /**
         * Writes the doctor's uuid and the edit flag under the same keys that onCreate and
         * isEditMode read back.
         */
        fun start(
            activity: Activity,
            doctor: ClinicalDoctor,
            isEdit: Boolean
        ) {
            activity.startActivity(Intent(activity, CreateDoctorActivity::class.java).apply {
                putExtra("DOCTOR_UUID_PARAM", doctor.uuid)
                putExtra("IS_EDIT_PARAM", isEdit)
            })
        }
    }

    /**
     * Registered as a property initializer so it runs while the activity is being constructed.
     * AndroidX requires registration before the activity reaches STARTED.
     */
    val intentLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        CreateDoctorResultCallback(this, 5)
    )


    /**
     * Builds a fresh adapter and layout manager on every call. Favourites come first, sorted by
     * DoctorTimelineComparator, then the rest, sorted by DoctorTimelineOrderComparator. Example:
     * for A (favourite), B and C (favourite), A and C are ordered first, followed by B. An empty
     * list hides the recycler and shows noProfilesLabel.
     */
    fun refreshProfiles() {
        if (viewModel.doctorData.relatedProfiles.isEmpty()) {
            profilesRecycler.setGone()
            noProfilesLabel.setVisible()
        } else {
            noProfilesLabel.setGone()
            profilesRecycler.setVisible()
            profilesRecycler.adapter = TimelineAdapter(
                ArrayList<Doctor>().apply {
                    addAll(viewModel.doctorData.relatedProfiles.filter { it.isFavorite }
                        .sortedWith(DoctorTimelineComparator()))
                    addAll(viewModel.doctorData.relatedProfiles.filter { !it.isFavorite }
                        .sortedWith(DoctorTimelineOrderComparator()))
                },
                this@CreateDoctorActivity,
                isEditMode(),
                (this.viewModel.host as DoctorEditorServices).pendingIds
            )
            profilesRecycler.layoutManager =
                LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        }
    }

    /**
     * Editable mode offers three actions: remove the profile, toggle its favourite flag, or
     * relabel the unassign button. Each list change is followed by refreshProfiles and
     * updateDirtyState. Read-only mode only offers to open the profile.
     */
    override fun onTimelineSelected(item: Doctor) {
        if (isEditMode() || doctorUuid == null) {
            DoctorViewHolder.DoctorMenuSheet.create(
                item,
                { timeline ->
                    viewModel.doctorData.relatedProfiles.remove(timeline)
                    refreshProfiles()
                    viewModel.updateDirtyState()
                },
                { timeline ->
                    timeline.isFavorite = !timeline.isFavorite
                    // Only a change to favourite moves the item to the front of the stored list.
                    // Example: [B, C, D] with D starred becomes [D, B, C]. Unstarring leaves the
                    // position alone, and the displayed order still comes from the comparators in
                    // refreshProfiles.
                    if (timeline.isFavorite) {
                        val index = viewModel.doctorData.relatedProfiles.indexOf(timeline)
                        if (index >= 0) {
                            viewModel.doctorData.relatedProfiles.removeAt(index)
                            viewModel.doctorData.relatedProfiles.add(0, timeline)
                        }
                    }

                    refreshProfiles()
                    viewModel.updateDirtyState()
                },
                onCustomClick = { view ->
                    view.findViewById<MaterialButton>(R.id.unassign).text = getText(R.string.unassign_profile)
                    viewModel.updateDirtyState()
                }
            ).show(supportFragmentManager, DoctorViewHolder.DoctorMenuSheet.javaClass.simpleName)
        } else {
            DoctorProfileMenuSheet(item) { timeline ->
                timeline.profile?.uuid?.let {
                    ViewProfileActivity.start(
                        this,
                        it
                    )
                }
            }.show(supportFragmentManager, DoctorProfileMenuSheet::class.java.simpleName)
        }
    }

    /**
     * Returns false when the intent or the extra is missing.
     */
    fun isEditMode() = intent?.getBooleanExtra("IS_EDIT_PARAM", false) == true

    fun isValidEmail(email: CharSequence?): Boolean {
        if (TextUtils.isEmpty(email)) {
            return true
        }
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

    /**
     * Both constructor arguments default to null, so the system can still recreate the fragment
     * through a no-argument constructor. onCreate then dismisses it.
     */
    class DoctorProfileMenuSheet(
        private val profileItem: Doctor? = null,
        private val onViewProfile: ((profile: Doctor) -> Unit)? = null,
    ) : BottomSheetDialogFragment() {

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Remade by the system (rotation, process restore), the sheet has lost the doctor it
            // was shown with, so it closes.
            if (savedInstanceState != null) dismiss()
        }

        override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View? {
            return inflater.inflate(R.layout.dialog_profile_menu, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // The title is filled with the profile's first name, or an empty string when the
            // profile or the name is null.
            view.viewProfile.text =
                getString(R.string.view_profile, profileItem!!.profile?.firstName ?: "")

            // Runs the callback first and then dismisses the sheet.
            view.viewProfile.setOnSafeClickListener {
                onViewProfile?.invoke(profileItem!!)
                dismiss()
            }
        }

        companion object {
        }
    }
    /**
     * Delegates to findViewById and returns null when no view has that id.
     */
    fun findCachedView(id: Int): android.view.View? = findViewById(id)
}
