/*
 * Shows a bottom sheet where the user picks the timeline an event should move to. setupViewModel
 * fetches the dependencies and builds the ReassignViewModel; it must run before onCreateView,
 * because the lateinit viewModel throws otherwise. onCreateView subscribes handlers to the view
 * model's timelines, confirm-enabled and done streams, then loads the timeline list from the use
 * case into timelinesSubject. A tap in the list reaches onTimelineSelected, which restyles the
 * confirm button and keeps the choice. Views are looked up through a cache that onDestroyView
 * clears.
 */
package app.reminder3

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base2.BaseBottomSheet
import app.callbacks2.ErrorLogConsumer
import app.clinical.Timeline
import app.data.MediaFileStore
import app.data.TimeFormatter
import app.di.AppComponent3
import app.medication.MedicationRepository
import app.prefs.AppPreferences
import app.profile.doctor.CallbackAdapter
import app.splash.ConsumerForwarder
import app.symptom2.SymptomSettings
import app.timeline.event.TimelineEvent
import app.timeline3.TimelineListener
import app.ui.timeline.TimelineCallback
import app.util.DisposableBinder
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R

/**
 * Every argument defaults to null, so Kotlin also gives the class a no-argument constructor, which
 * is the one the fragment framework uses when it recreates the sheet.
 */
class ReassignBottomSheet(
    @JvmField
    val sheetTitle: String? = null,
    @JvmField
    val item: TimelineEvent<*>? = null,
    @JvmField
    val timeFormatter: TimeFormatter? = null,
    @JvmField
    val symptomSettings: SymptomSettings? = null,
    @JvmField
    val navigator: TimelineListener? = null
) : BaseBottomSheet<ReassignViewModel>(), ReassignSelectionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the event it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    /**
     * Stays null until the user taps a timeline; the confirm click handler does nothing while it
     * is null.
     */
    var selectedTimeline: Timeline? = null
    lateinit var mediaFileStore: MediaFileStore
    public override lateinit var viewModel: ReassignViewModel
    lateinit var preferencesService: AppPreferences
    lateinit var medicationRepository: MedicationRepository
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    override fun getThemeResId(): Int {
        return R.style.BottomSheetWithProgress
    }

    override fun getAnchorView(): View? =
        findViewCached(R.id.header) as TextView?

    override fun onTimelineSelected(timeline: Timeline) {
        (findViewCached(R.id.reassignConfirmButton) as TextView)
            .setBackgroundResource(R.drawable.timeline_add_button_background)
        // The cast throws if the button cannot be found, for example once the sheet's view is
        // gone. Selecting again only reapplies the same style.
        val confirmButton = findViewCached(R.id.reassignConfirmButton) as TextView
        confirmButton.setTextColor(androidx.core.content.ContextCompat.getColor(requireContext(), R.color.appWhite))
        selectedTimeline = timeline
    }

    override fun setupViewModel() {
        // The cast throws if the application's component is not an AppComponent3. The view model's
        // second argument, the AppStateHolder, is a fresh network client.
        val appComponent: AppComponent3 = App.appComponent as AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        mediaFileStore = appComponent.bondStateProvider.get()
        viewModel = ReassignViewModel(
            ReassignUseCase(
                appComponent.timelineRepositoryProvider.get(),
                appComponent.syncRepositoryProvider.get(),
                appComponent.reminderServiceProvider.get(),
                appComponent.localNotificationManagerProvider.get(),
                appComponent.analyticsEventLoggerProvider.get()
            ),
            appComponent.newNetworkClient()
        )

        preferencesService = appComponent.settingsProvider.get()
        medicationRepository = appComponent.medicationRepositoryProvider.get()
    }

    override fun clearCachedViews() {
        viewCache.clear()
    }

    /**
     * Checks the cache first, then the fragment's view. When there is no view yet or the id is
     * absent, it returns null and caches nothing, so a later call can still find the view.
     */
    fun findViewCached(id: Int): View? {
        val cached = viewCache[id]
        if (cached != null) return cached
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The subscribers below get this inflated view directly, because the fragment's own view,
        // which findViewCached reads, is only set after onCreateView returns.
        val view: View = inflater.inflate(R.layout.fragment_reassign_bottom_sheet, container, false)

        // timelinesSubject is a BehaviorSubject, so a list loaded earlier is delivered at once.
        // ON_ERROR_MISSING sends any error to RxJava's global error handler.
        DisposableBinder.bind(viewModel.timelinesSubject.subscribe(
            TimelineCallback(this, view),
            io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        ), this)

        DisposableBinder.bind(viewModel.confirmEnabledSubject.subscribe(
            ReminderCreationHandler(this, 0),
            io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        ), this)

        // Unlike the two streams above, errors on done go to
        // ErrorLogConsumer.fallbackErrorHandler.
        DisposableBinder.bind(viewModel.done.subscribe(
            ReminderCreationHandler(this, 1),
            ErrorLogConsumer.fallbackErrorHandler,
            io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION
        ), this)

        // Load the timelines to choose from
        val reassignViewModel = viewModel
        val useCase = reassignViewModel.useCase
        // The cast needs CallbackAdapter to implement SingleOnSubscribe; otherwise it throws
        // ClassCastException here.
        val timelinesSource = io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(io.reactivex.rxjava3.internal.operators.single.SingleCreate<List<Timeline>>(CallbackAdapter(useCase) as io.reactivex.rxjava3.core.SingleOnSubscribe<List<Timeline>>))
        // On success the list is forwarded into timelinesSubject and reaches the TimelineCallback
        // subscribed above; on failure the error goes to errorState.
        val observer = io.reactivex.rxjava3.internal.observers.ConsumerSingleObserver<List<Timeline>>(
            ConsumerForwarder(reassignViewModel.timelinesSubject, 1),
            ConsumerForwarder(reassignViewModel.errorState, 2)
        )
        timelinesSource.subscribe(observer)
        DisposableBinder.bind(observer, reassignViewModel)

        return view
    }

    /**
     * Does nothing when the sheet has no parent base activity.
     */
    override fun showProgressFromHost() {
        parentBaseActivity?.showProgress()
    }

    override fun hideProgressFromHost() {
        parentBaseActivity?.hideProgress()
    }

    /**
     * Clearing the cache stops views of the destroyed layout from being returned after a later
     * onCreateView.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }

    companion object {
        /**
         * The layout is inflated with no parent, so its root's layout_ attributes from XML are not
         * applied.
         */
        @JvmStatic
        fun inflateView(masterView: View, layoutResId: Int): View {
            return LayoutInflater.from(masterView.getContext())
                .inflate(layoutResId, null, false)
        }
    }
}
