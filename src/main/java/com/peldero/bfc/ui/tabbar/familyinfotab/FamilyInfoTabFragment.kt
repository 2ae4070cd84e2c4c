/*
 * Shows the family tab, a RecyclerView driven by FamilyMembersAdapter whose callbacks open screens
 * to add or view profiles and doctors. initViewModel takes services from AppComponent3 and builds
 * a UnitsViewModel over a FamilyInfoRepository. onCreate builds the adapter and registers the
 * add-profile result launcher. onViewCreated attaches the adapter and subscribes to the
 * repository's profile and doctor streams and the view model's state, binding each through
 * DisposableBinder. Loads are started by onResume, and by onSaveState either at once or on the
 * next onViewCreated via refreshPending, while onDestroy stops the view model's polling.
 */
package com.peldero.bfc.ui.tabbar.familyinfotab

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResultLauncher
import androidx.recyclerview.widget.RecyclerView
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.additem.doctor.CreateDoctorActivity
import com.peldero.bfc.ui.profile.addprofile.AddProfileActivity
import com.peldero.bfc.ui.profile.viewprofile.ViewProfileActivity
import com.kaz.braunthermometer.R
import app.base2.BaseStatusBarFragment
import contract.PassthroughContract
import app.util.LongUtils as CoroutineUtils
import app.devicelist.FamilyInfoStaticHandler
import app.di.AppComponent3
import app.errors.ErrorCode
import app.errors.ErrorException
import app.familyinfo.ProfileConsumer as DoctorsConsumer
import app.familyinfo.FamilyInfoConsumer
import app.familyinfo.FamilyInfoRepository
import app.familyinfo2.FamilyMembersAdapter
import kotlinx.android.synthetic.main.fragment_family_info_tab.*
import app.network.NetworkMonitor
import app.util.LongUtils as SingleSchedulers
import app.reminders.UnitsViewModel
import app.util.DisposableBinder

class FamilyInfoTabFragment : BaseStatusBarFragment<UnitsViewModel>() {

    /**
     * Set only by onSaveState while isStarted is false, and read once at the end of view setup.
     */
    private var refreshPending = false
    /**
     * True from the end of onViewCreated until onDestroy, and used by onSaveState to choose
     * between loading now and deferring.
     */
    private var isStarted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStatusBarDark(false)
        // registerForActivityResult is called here because AndroidX requires registration before
        // the fragment reaches STARTED, and a later call throws IllegalStateException. The
        // launcher is assigned before the adapter, so onAddProfile can always use it.
        addProfileLauncher = registerForActivityResult(PassthroughContract(), FamilyInfoConsumer(this, 0) as androidx.activity.result.ActivityResultCallback<androidx.activity.result.ActivityResult>)
        adapter = FamilyMembersAdapter().apply {
            // Starts CreateDoctorActivity directly with IS_EDIT_PARAM set to true, so no result
            // comes back to this fragment.
            onAddDoctor = {
                val activity = requireActivity()
                val intent = Intent(activity, CreateDoctorActivity::class.java)
                intent.putExtra("IS_EDIT_PARAM", true)
                activity.startActivity(intent)
            }
            onAddProfile = {
                if (networkService.isSatisfied()) {
                    val context = requireContext()
                    // The result of AddProfileActivity goes to the FamilyInfoConsumer registered
                    // in onCreate. The second argument is the launch options, left null.
                    addProfileLauncher.launch(
                    Intent(context, AddProfileActivity::class.java),
                    null
                    )
                } else {
                    showErrorBanner(
                    ErrorException(ErrorCode.AddProfileNoInternet)
                    )
                }
            }
            // Opens the profile screen by the member's uuid only.
            onMemberClick = { member ->
                ViewProfileActivity.start(requireContext(), member.uuid)
            }
            onDoctorClick = { doctor ->
                CreateDoctorActivity.start(requireActivity(), doctor, isEdit = false)
            }
        }
    }

    override fun getAnchorView(): View? = appBarLayout

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_family_info_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<RecyclerView>(R.id.familyInfoRecyclerView).adapter = adapter
        // Profiles pass through applySchedulers before reaching FamilyInfoConsumer, with the two
        // FamilyInfoStaticHandler instances as the further subscribe callbacks.
        DisposableBinder.bind(
        CoroutineUtils.applySchedulers(viewModel.repository.profiles())
                .subscribe(
        FamilyInfoConsumer(this, 1),
        FamilyInfoStaticHandler.loggingErrorInstance,
        FamilyInfoStaticHandler.emptyInstance)
        , this)
        DisposableBinder.bind(viewModel.state.subscribe(FamilyInfoConsumer(this, 2)), this)
        val vm = viewModel
        // The two subscriptions above pass the fragment as the owner argument of
        // DisposableBinder.bind, but this one passes the view model.
        DisposableBinder.bind(
        SingleSchedulers.applySchedulers(vm.repository.doctors())
                .subscribe(
        DoctorsConsumer(vm, 0),
        DoctorsConsumer(vm, 1))
        , vm)
        // Runs a load that onSaveState deferred, then clears the flag so it happens only once.
        if (refreshPending) {
            viewModel.loadFamilyInfo()
            refreshPending = false
        }
        isStarted = true
    }

    override fun onResume() {
        super.onResume()
        // Runs loadFamilyInfo on every resume, including on return from the add or view screens
        // started above.
        viewModel.loadFamilyInfo()
    }

    override fun onDestroy() {
        super.onDestroy()
        // After isStarted is reset, a later onSaveState sets refreshPending instead of loading.
        viewModel.stopPolling()
        isStarted = false
    }

    // Refreshes right away once the view exists, otherwise when it is created.
    override fun onSaveState(bundle: Bundle?) {
        if (isStarted) {
            viewModel.loadFamilyInfo()
        } else {
            refreshPending = true
        }
    }

    override fun initViewModel() {
        // The cast expects App.appComponent to be an AppComponent3, and any other type throws
        // ClassCastException. networkService, assigned last, is read by the onAddProfile callback.
        val component = App.appComponent as AppComponent3
        bleSyncService = component.bleSyncServiceProvider.get()
        fluMapService = component.fluMapServiceProvider.get()
        pendingMeasurementHandlingService = component.stepNotifierProvider.get()
        viewModel = UnitsViewModel(
            FamilyInfoRepository(
                component.profileServiceProvider.get(),
                component.timelineSyncProvider.get(),
                component.timelineRepositoryProvider.get(),
                component.userServiceProvider.get()
            ),
            component.newNetworkClient()
        )
        networkService = component.networkProvider.get()
    }

    override lateinit var viewModel: UnitsViewModel
    private lateinit var networkService: NetworkMonitor
    lateinit var adapter: FamilyMembersAdapter
    private lateinit var addProfileLauncher: ActivityResultLauncher<Intent>

    companion object {
        const val DEFAULT_INDEX = 0
        const val COMPANION_ID = 0
    }
}
