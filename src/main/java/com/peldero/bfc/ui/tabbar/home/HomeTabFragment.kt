/*
 * Shows the home tab: a timeline list in a RecyclerView and a momentum slider view, with
 * TimelineActivity opened when a timeline is tapped. initViewModel takes services from
 * AppComponent3 and builds a HomeTabViewModel over a HomeRepository. onViewCreated builds the
 * TimelineAdapter from the formatter and preferences set there and subscribes HomeTabCallback and
 * ResultCallback instances to the profile, results, state and doctor streams. onStart refreshes
 * the repository, onResume and onPause register and unregister the slider with its two sync
 * services, and onDestroy stops polling.
 */
package com.peldero.bfc.ui.tabbar.home

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.peldero.bfc.application.App
import com.peldero.bfc.ui.timeline.TimelineActivity
import com.kaz.braunthermometer.R
import addprofile.handlers.ProfileErrorHandlers
import app.base2.BaseStatusBarFragment
import app.callbacks2.ErrorLogConsumer
import app.clinical.Timeline
import app.util.LongUtils as CoroutineUtils
import app.data.TimeFormatter
import app.di.AppComponent3
import app.ui.timeline.HomeRepository
import kotlinx.android.synthetic.main.fragment_home_tab.*
import app.medications.selection.HomeTabViewModel
import app.reminder.notification.NotificationPayload
import app.prefs.AppPreferences
import app.util.LongUtils as SingleSchedulers
import app.ui.timeline.HomeTabCallback
import app.ui.timeline.ResultCallback
import app.ui.timeline.TimelineAdapter
import app.ui.timeline.TimelineItemListener
import app.util.DisposableBinder

class HomeTabFragment : BaseStatusBarFragment<HomeTabViewModel>(), TimelineItemListener {

    private var statusBarPending = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Clearing the flag applies the deferred black colour once, and setStatusBarDark(true)
        // still runs after it on every create.
        if (statusBarPending) {
            activity?.window?.statusBarColor = Color.BLACK
            statusBarPending = false
        }
        setStatusBarDark(true)
        // getSerializable gives null when there are no arguments or no NOTIFICATION_DATA key. The
        // type check also turns a value of any other type into null.
        val arg = arguments?.getSerializable("NOTIFICATION_DATA")
        notificationData = if (arg is NotificationPayload) arg else null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.fragment_home_tab, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // datePrinterService and preferencesService are lateinit fields set in initViewModel, so
        // it must run before this point, or reading them throws
        // UninitializedPropertyAccessException.
        timelineAdapter = TimelineAdapter(
            context = requireActivity(),
            listener = this,
            datePrinter = datePrinterService,
            temperatureUnit = preferencesService.temperatureUnit
        )
        val recycler = timelinesRecyclerView
        recycler.adapter = timelineAdapter
        timelinesRecyclerView.layoutManager = LinearLayoutManager(activity)
        DisposableBinder.bind(
        CoroutineUtils.applySchedulers(viewModel.repository.profiles())
                .subscribe(
        HomeTabCallback(this, 0),
        ErrorLogConsumer.familyTabErrorHandler,
        ProfileErrorHandlers.INSTANCE_0)
        , this)

        DisposableBinder.bind(viewModel.results.subscribe(HomeTabCallback(this, 1)), this)

        val vm = viewModel
        DisposableBinder.bind(vm.state.subscribe(HomeTabCallback(this, 2)), this)
        // This binding passes the view model as the owner argument, while the three above pass the
        // fragment.
        DisposableBinder.bind(
        SingleSchedulers.applySchedulers(vm.repository.doctors())
                .subscribe(
                ResultCallback(vm, 0),
                ResultCallback(vm, 1))
        , vm)
    }

    override fun onStart() {
        super.onStart()
        viewModel.repository.refresh()
        dashboardMomentumSliderView.setTimelineUuid(null)
    }

    override fun onResume() {
        super.onResume()
        val momentumView = dashboardMomentumSliderView
        momentumView.refresh()
        // Both listeners added here are removed in onPause. Each resume and pause pair must stay
        // matched, or the slider would stay registered with the services while the fragment is
        // paused.
        momentumView.bleSyncService.addListener(momentumView)
        momentumView.syncService.addListener(momentumView)
    }

    override fun onPause() {
        super.onPause()
        val momentumView = dashboardMomentumSliderView
        momentumView.bleSyncService.removeListener(momentumView)
        momentumView.syncService.removeListener(momentumView)
    }

    override fun onDestroy() {
        viewModel.stopPolling()
        super.onDestroy()
    }

    // Without an attached activity the status bar colour is applied in onCreate.
    override fun onSaveState(bundle: Bundle?) {
        activity?.let { it.window?.statusBarColor = Color.BLACK } ?: run { statusBarPending = true }
    }

    override fun onItemClick(timeline: Timeline) {
        openTimeline(timeline, null)
    }

    /**
     * Dismisses the momentum view with animation, then starts TimelineActivity for the timeline's
     * uuid. onItemClick passes no payload, and other callers may pass notification data.
     */
    fun openTimeline(timeline: Timeline, data: NotificationPayload?) {
        viewModel.dismissMomentum(animated = true)
        val fragment = requireActivity()
        val uuid = timeline.uuid
        // Example: with five items in the adapter, 5 is passed. If the adapter has not been built
        // yet in onViewCreated, 0 is passed.
        val count = timelineAdapter?.itemCount ?: 0
        TimelineActivity.start(fragment, uuid, count, data)
    }

    override fun initViewModel() {
        val component = App.appComponent as AppComponent3
        bleSyncService = component.bleSyncServiceProvider.get()
        fluMapService = component.fluMapServiceProvider.get()
        pendingMeasurementHandlingService = component.stepNotifierProvider.get()
        viewModel = HomeTabViewModel(
            HomeRepository(
                component.profileServiceProvider.get(),
                component.userServiceProvider.get(),
                component.timelineRepositoryProvider.get(),
                component.syncServiceImplProvider.get()
            ),
            component.newNetworkClient()
        )
        datePrinterService = component.timeFormatterProvider.get()
        preferencesService = component.settingsProvider.get()
    }

    override lateinit var viewModel: HomeTabViewModel
    private lateinit var preferencesService: AppPreferences
    private lateinit var datePrinterService: TimeFormatter
    @JvmField
    var timelineAdapter: TimelineAdapter? = null
    @JvmField
    var notificationData: NotificationPayload? = null

    /**
     * The header view from the inflated layout serves as the anchor, as appBarLayout does in the
     * family tab.
     */
    override fun getAnchorView(): View? = header

    companion object
}
