/*
 * Offers the reminder repeat frequencies in a bottom sheet. setupViewModel takes bleSyncService
 * from the app component and builds a bare BaseViewModel over a new network client. onViewCreated
 * reads the preselected frequency from the arguments and pushes the full list of frequencies once,
 * through ActionDispatcher, with the dialog and that selection. A row pick calls back into the
 * dialog, which informs the host, clears the view model's disposables and closes.
 */
package repeattype

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.base2.BaseBottomSheet
import app.base2.BaseViewModel
import app.di.AppComponent3
import app.dispatch2.ActionDispatcher
import app.fever2.ReminderFrequency
import app.util.bind
import com.kaz.braunthermometer.R
import com.peldero.bfc.application.App
import io.reactivex.rxjava3.internal.functions.Functions

/**
 * Lists the repeat types; the one passed under "SELECTED_REPEAT_TYPE" is shown bold. A pick goes
 * to the host activity when it is a RepeatTypeListener, and the sheet closes.
 */
class RepeatTypeDialog : BaseBottomSheet<BaseViewModel>() {

    companion object {
        private const val KEY_REPEAT_TYPE = "SELECTED_REPEAT_TYPE"
    }

    interface RepeatTypeListener {
        fun onRepeatTypeSelected(repeatType: ReminderFrequency)
    }

    /**
     * Assigned in setupViewModel; reading it before then throws.
     */
    override lateinit var viewModel: BaseViewModel

    override fun getAnchorView(): View? = view?.findViewById<TextView>(R.id.header)

    fun findCachedViewById(id: Int): View? = view?.findViewById(id)

    override fun setupViewModel() {
        val component = App.appComponent as AppComponent3
        bleSyncService = component.bleSyncServiceProvider.get()
        viewModel = object : BaseViewModel(component.newNetworkClient()) {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_reminder_repeat_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument, or one of another type, falls back to Never, so one row is always
        // bold.
        val selected = arguments?.getSerializable(KEY_REPEAT_TYPE) as? ReminderFrequency ?: ReminderFrequency.Never
        // Observable.just emits the list once; any error goes to ON_ERROR_MISSING, which reports
        // it to RxJavaPlugins.
        io.reactivex.rxjava3.core.Observable.just(ReminderFrequency.allFrequencies())
            .subscribe(ActionDispatcher(this, selected), Functions.ON_ERROR_MISSING, Functions.EMPTY_ACTION)
            .bind(viewModel)
    }

    /** Called by RepeatTypeAdapter when a row is picked. */
    fun onRepeatTypeSelected(repeatType: ReminderFrequency) {
        (activity as? RepeatTypeListener)?.onRepeatTypeSelected(repeatType)
        viewModel.clearDisposables()
        dismiss()
    }
}
