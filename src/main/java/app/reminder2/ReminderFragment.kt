/*
 * Bottom sheet for picking a reminder interval. setupViewModel builds the UnitsViewModel from the
 * app component. onCreateView reads the current selection from the arguments, attaches an
 * ActionDispatcher to the intervals stream and starts loading intervals. A pick arrives through
 * onRepeatTypeSelected, goes to the host activity and closes the sheet, and onStop disposes the
 * view model's work.
 */
package app.reminder2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import app.base2.BaseBottomSheet
import app.bundles.RemindOption
import app.di.AppComponent3
import app.dispatch2.ActionDispatcher
import app.fever2.ReminderInterval
import app.questions.QuestionRepository
import app.reminder2.RepeatTypeAdapter.OnRepeatTypeSelected
import app.reminders.UnitsViewModel
import app.util.DisposableBinder
import com.peldero.bfc.application.App
import com.kaz.braunthermometer.R

class ReminderFragment : BaseBottomSheet<UnitsViewModel>(), OnRepeatTypeSelected {

    override fun getAnchorView() = findCachedView(R.id.header) as TextView?
    override lateinit var viewModel: UnitsViewModel

    override fun setupViewModel() {
        (App.appComponent as AppComponent3).apply {
            bleSyncService = bleSyncServiceProvider.get()
            viewModel =
                UnitsViewModel(
                    QuestionRepository(),
                    newNetworkClient()
                )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_doctor_visit_reminder_bottom_sheet,
            container, false
        )
        // Any argument value that is not a ReminderInterval, including a missing one, is passed on
        // as null.
        val selectedRemindType = arguments?.getSerializable("SELECTED_REMIND_TYPE")
            .run {
                if (this is ReminderInterval) {
                    this
                } else {
                    null
                }
            }

        viewModel.intervals
            .run {
                // The dispatcher subscribes before the load starts, so it is already listening
                // when results are pushed into intervals. Load errors go to the errors stream
                // instead, and the load subscription is tied to the view model through
                // DisposableBinder.
                subscribe(
                    ActionDispatcher(this@ReminderFragment, selectedRemindType)
                )
                DisposableBinder.bind(
                    viewModel.loadIntervals(RemindOption.R)
                        .subscribe(
                            viewModel.intervals::onNext,
                            viewModel.errors::onNext
                        ),
                    viewModel
                )
            }

        return view
    }

    override fun onStop() {
        viewModel.dispose2()
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so the cache is emptied to stop them
        // being returned for the next view.
        clearCachedViews()
    }

    /**
     * The activity is told only if it implements OnRepeatTypeSelected; the sheet is dismissed
     * either way.
     */
    override fun onRepeatTypeSelected(remindType: ReminderInterval) {
        (activity as? OnRepeatTypeSelected)?.onRepeatTypeSelected(remindType)
        dismiss()
    }

    private val viewCache: MutableMap<Int, View> = mutableMapOf()

    /**
     * Looks a view up once and keeps it by id. A miss, such as before onCreateView has returned
     * and the fragment's view is set, is not cached, so a later call tries again.
     */
    private fun findCachedView(@IdRes viewResId: Int): View? {
        var v = viewCache[viewResId]
        if (v == null) {
            v = view?.findViewById(viewResId)
            if (v != null) {
                viewCache[viewResId] = v
            }
        }
        return v
    }

    override fun clearCachedViews() {
        viewCache.clear()
    }

    companion object
}
