/*
 * Shows a bottom sheet where the user picks timelines. setupViewModel builds the view model.
 * onCreateView subscribes an ActionDispatcher to its timeline subject, then loads the list once,
 * sending it there or the error to errorState. Selection toggling lives in the view model; this
 * fragment only mirrors it onto the assign button.
 */
package app.zalteto

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base2.BaseBottomSheet
import app.clinical.Timeline
import app.dispatch.ActionDispatcher
import app.profile.ProfileRepository
import app.reminder3.ReassignSelectionListener
import app.util.DisposableBinder
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R

class AssignProfilesFragment(@JvmField val profileUuids:List<String> = emptyList()) : BaseBottomSheet<AssignProfilesViewModel>(), ReassignSelectionListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Remade by the system (rotation, process restore), the sheet has lost the profiles it
        // was shown with, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    companion object {}

    /** The fragment's view with this id, or null while it has no view. */
    fun findViewCached(id: Int): android.view.View? = view?.findViewById(id)
    /**
     * Assigned only in setupViewModel; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var viewModel: AssignProfilesViewModel

    /**
     * Reads the view model's selection, so its toggle for this timeline must already have run. For
     * example, a selection going from one to zero disables the button.
     */
    override fun onTimelineSelected(timeline: Timeline) {
        Log.d("testt", "Frag called....")
        if (!viewModel.selectedTimelines.isEmpty()) {
            requireView().findViewById<TextView>(R.id.assignButton).isEnabled = true
        } else {
            requireView().findViewById<TextView>(R.id.assignButton).isEnabled = false

        }
    }

    override fun setupViewModel() {
        val appComponent = App.appComponent as app.di.AppComponent3
        bleSyncService = appComponent.bleSyncServiceProvider.get()
        viewModel = AssignProfilesViewModel(
            ProfileRepository(appComponent.cmsTimelineRepositoryProvider.get()),
            appComponent.newNetworkClient()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_assign_profiles, container, false)
        // The BehaviorSubject replays its latest list to this subscriber. An error here goes to
        // RxJava's missing-handler path, not to errorState.
        viewModel.timelines.subscribe(ActionDispatcher(this), io.reactivex.rxjava3.internal.functions.Functions.ON_ERROR_MISSING, io.reactivex.rxjava3.internal.functions.Functions.EMPTY_ACTION)
        val vm = viewModel
        // loads the timelines once and forwards the result or the error to the view model
        DisposableBinder.bind(io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(io.reactivex.rxjava3.internal.operators.single.SingleCreate(vm.profileRepository::getTimelines)).subscribe({ vm.timelines.onNext(it) }, { vm.errorState.onNext(it) }), vm)

        return view
    }

    override fun getAnchorView(): View {
        return requireView().findViewById(R.id.header)
    }


}
