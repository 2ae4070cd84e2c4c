/*
 * Hosts the add-profile form: it reads an optional first name and timeline uuid from the launching
 * intent and registers the result launchers that the view model launches later. Each view model
 * subject is wired either to a callback on this activity or to the AddProfileAdapter, which
 * renders the rows in a RecyclerView. Leaving by system back or by the toolbar button asks for
 * confirmation only while hasChanges() is true. Every resume reloads the timeline named in the
 * intent.
 */
package com.peldero.bfc.ui.profile.addprofile

import android.os.Bundle
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import app.base2.BaseActivity
import com.peldero.bfc.application.App
import com.peldero.bfc.extensions.showRedButtonDialogRes
import com.kaz.braunthermometer.R
import app.data.TimeFormatter as DatePrinterService
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_add_profile.*
import addprofile.handlers.AddProfileErrorHandler as ActivityCallback
import addprofile.handlers.AddProfileConsumer as AdapterCallback
import app.callbacks2.ErrorLogConsumer
import addprofile.handlers.AddProfileCallback as ViewModelCallback
import profilelist.ProfileFormObserver
import addprofile.handlers.ProfileErrorHandlers
import analytics.AnalyticsOrigin
import app.ui.pickers.setOnSafeClickListener as setOnSingleClickListener

class AddProfileActivity : BaseActivity<AddProfileViewModel>() {
    /**
     * Filled by App.appComponent.inject in setupViewModel; it is lateinit, so reading it before
     * that call throws UninitializedPropertyAccessException.
     */
    @Inject override lateinit var viewModel: AddProfileViewModel

    @Inject lateinit var datePrinterService: DatePrinterService

    /**
     * Copied from the intent in onCreate, but onResume reads the extra again rather than this
     * field.
     */
    var timelineUuid: String? = null

    override fun getAnchorView(): View = toolbar

    override fun setupViewModel() {
        App.appComponent.inject(this)
    }

    override fun onBackPressed() {
        // This override never calls super, so the dispatcher call in onConfirm, or in the else
        // branch, is what actually navigates back.
        if (viewModel.hasChanges()) {
            showRedButtonDialogRes(
                R.string.confirm_leaving,
                onConfirm = {
                    onBackPressedDispatcher.onBackPressed()
                }
            )
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_add_profile)

        intent.getStringExtra(FIRST_NAME_PARAM)?.let {
            addProfileToolbarTitle.text = it
        }

        intent.getStringExtra(TIMELINE_UUID_PARAM)?.let {
            timelineUuid = it
        }

        // The launchers must be registered here because the Activity Result API rejects
        // registration once the activity is STARTED. The view model's lateinit launchers can be
        // used only after this block.
        viewModel.apply {
            getVaccinationRequest = registerForActivityResult(StartActivityForResult(), ViewModelCallback(this, 0))
            getDetailRequest = registerForActivityResult(StartActivityForResult(), ViewModelCallback(this, 1))
            // The history screen hands back the measurement uuids deleted there; they stay out of
            // every later load, and whether measurements remain is looked up again.
            measurementHistoryRequest = registerForActivityResult(StartActivityForResult()) { result ->
                val deleted = result.data?.getStringArrayExtra(com.peldero.bfc.ui.profile.addprofile.history.MeasurementHistoryActivity.DELETED_ITEM_UUIDS)
                // A cancelled result, or one without the array, changes nothing, and a reload
                // happens only when state has a timeline.
                if (result.resultCode == RESULT_OK && deleted != null) {
                    deletedItemUuids.addAll(deleted)
                    state.timeline?.let { loadTimeline(it.uuid) }
                }
            }
        }

        // Functions.ON_ERROR_MISSING sends any error to RxJavaPlugins' global handler. These are
        // BehaviorSubjects, so each one replays its latest value on subscribe.
        viewModel.errorEvents.subscribe(ActivityCallback(this, 0), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
        viewModel.bluetoothDisabledEvents.subscribe(ActivityCallback(this, 2), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
        // Values go to an empty consumer, so the initial false replayed here is ignored; only
        // completion reaches ActivityCallback(this, 3).
        viewModel.saveButtonState.subscribe(
            io.reactivex.rxjava3.internal.functions.Functions.emptyConsumer(),
            ProfileErrorHandlers.INSTANCE_0,
            ActivityCallback(this, 3)
        )
        // Each created event goes to ErrorLogConsumer.addProfileHandler, and the activity callback
        // runs only when createdEvents completes.
        viewModel.createdEvents.subscribe(
            ErrorLogConsumer.addProfileHandler,
            ProfileErrorHandlers.INSTANCE_0,
            ActivityCallback(this, 4)
        )

        val adapter = AddProfileAdapter(
            supportFragmentManager,
            viewModel,
            datePrinterService = datePrinterService,
            originForAnalytics = AnalyticsOrigin.FAMILY_TAB
        )
        viewModel.profileFormEvents.subscribe(ProfileFormObserver(adapter, this), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
        viewModel.refreshEvents.subscribe(AdapterCallback(adapter, 0), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
        viewModel.closeEvents.subscribe(ActivityCallback(this, 1), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
        // The status load starts only after every subscription above is in place.
        viewModel.getProfileStatus()

        recyclerView.layoutManager = FooterLinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Mirrors onBackPressed but ends with finish() rather than the back dispatcher.
        addProfileBackToolbarButton.setOnSingleClickListener {
            if (viewModel.hasChanges()) {
                showRedButtonDialogRes(
                    R.string.confirm_leaving,
                    onConfirm = { finish() }
                )
            } else {
                finish()
            }
        }
    }

    /**
     * Runs on the first start and again after each launched screen returns, so the timeline
     * reloads each time; without TIMELINE_UUID_PARAM nothing loads.
     */
    override fun onResume() {
        super.onResume()
        intent.getStringExtra(TIMELINE_UUID_PARAM)?.let {
            viewModel.loadTimeline(timelineUuid = it)
        }
    }

    companion object {
        const val FIRST_NAME_PARAM = "FIRST_NAME_PARAM"
        const val TIMELINE_UUID_PARAM = "TIMELINE_UUID_PARAM"
    }
}
