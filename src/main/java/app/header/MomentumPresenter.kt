/*
 * Handles taps and changes from momentum cards, reloads the momentum list and publishes it through
 * viewDataSubject. onAction routes each message type either to navigation or to a background
 * MultiTask or TimelineFetcher. Then, like onMomentumChanged, it passes the momentum to
 * updateMomentum. When the scheduler from model.second accepts the momentum, its position is
 * remembered and loadMomentums queries again with the last timeline uuid. Subscriptions are
 * registered with DisposableBinder against this presenter.
 */
package app.header

import android.content.Context
import android.os.Bundle
import io.reactivex.rxjava3.core.Observable
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.clinical.Momentum
import app.device2.DeviceManager
import app.fever2.TemperatureUnit
import app.jobs.MultiTask
import app.momentum.MomentumProvider
import app.momentum.data.MomentumScheduler
import app.prefs.AppPreferences
import app.util.applySchedulers
import app.sync3.FeverCareCallbacks
import app.util.DisposableBinder.bind as bindToLifecycle
import com.peldero.bfc.momentum.model.MomentumMessage
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.BehaviorSubject

class MomentumPresenter(
    val model: DeviceManager,
    @JvmField val navigationManager: FeverCareCallbacks,
    private val preferencesService: AppPreferences,
    private val context: Context,
    appState: AppStateHolder,
) : BaseViewModel(appState), MomentumListener, MomentumProvider {

    /**
     * Holds the last list emitted by loadMomentums. updateMomentum looks up positions in it.
     */
    @JvmField var momentums = emptyList<Momentum>()
    var view: TimelineView? = null
    var timelineUuid: String? = null
    /**
     * Position of the handled momentum in momentums. It is kept until the next successful load
     * emits it.
     */
    @JvmField var focusedIndex: Int? = null

    /**
     * A BehaviorSubject, so a subscriber that arrives late still gets the most recent
     * MomentumViewData.
     */
    @JvmField val viewDataSubject = BehaviorSubject.create<MomentumViewData>()

    override fun onAction(momentum: Momentum) {
        // valueOf throws IllegalArgumentException for an unknown type name, and updateMomentum is
        // then not reached.
        when (MomentumMessage.valueOf(momentum.type!!)) {
            MomentumMessage.Welcome -> {
                navigationManager.view?.setTypeText(context.getString(R.string.helpshiftQuickTutorialSection), flag = false)
            }
            MomentumMessage.No_fever_green, MomentumMessage.Mild_fever_up_to_36_months_yellow, MomentumMessage.Mild_fever_above_36_months_yellow -> {
                // Green and yellow messages open fever care through MultiTask. They do nothing
                // when the momentum has no timeline uuid.
                momentum.timelineUuid?.let { uuid ->
                    Observable.create(MultiTask(momentum, model, uuid))
                        .applySchedulers()
                        .subscribe(MomentumsConsumer(this, 2), MomentumsConsumer(this, 3))
                        .also { bindToLifecycle(it, this) }
                }
            }
             MomentumMessage.High_fever_up_to_3_months_red,MomentumMessage.High_fever_above_3_months_red, MomentumMessage.Lasting_fever_24hours, MomentumMessage.Lasting_fever_72hours -> {
                // Red and lasting-fever messages fetch the reading on the schedulers from
                // applySchedulers.
                momentum.timelineUuid?.let { uuid ->
                    Observable.create(TimelineFetcher(model, uuid, 1))
                        .applySchedulers()
                        .subscribe(MomentumsConsumer(this, 4), MomentumsConsumer(this, 5))
                        .also { bindToLifecycle(it, this) }
                }
            }
            MomentumMessage.Pair_your_thermo_no_device_paired_permanent -> {
                // Opens the device destination with no arguments, then closes the current view.
                navigationManager.resultListener?.onResult(R.id.navigationDevice, null)
                navigationManager.view?.dismiss()
            }
            MomentumMessage.X_measurements_to_manage -> {
                navigationManager.resultListener?.onResult(
                    R.id.navigationDevice,
                    Bundle().apply { putBoolean("OPEN_PENDING_MEASUREMENTS", true) }
                )
            }
            else -> {
            }
        }
        // Runs for every message, including those with no branch above.
        updateMomentum(momentum)
    }

    override fun onMomentumChanged(momentum: Momentum) {
        updateMomentum(momentum)
    }

    /**
     * Throws NullPointerException when no temperature unit preference is stored.
     */
    override fun getSchedule(): TemperatureUnit = preferencesService.temperatureUnit!!

    private fun updateMomentum(momentum: Momentum) {
        // Throws ClassCastException if model.second is not a MomentumScheduler.
        val momentumHandler = model.second as MomentumScheduler
        // Nothing is reloaded when handleMomentum returns false.
        if (momentumHandler.handleMomentum(momentum)) {
            focusedIndex = momentums.indexOf(momentum)
            // indexOf gives -1 when the momentum is not in the last list, and that is stored as
            // null. Example: with momentums [a, b, c], handling b gives 1, and a momentum absent
            // from the list gives null.
            if (focusedIndex?.let { it < 0 } == true) focusedIndex = null
            // Reuses the uuid from the previous load, so a dashboard reloads as the dashboard and
            // a timeline reloads as the same timeline.
            loadMomentums(timelineUuid)
        }
    }

    /**
     * Stores timelineUuid before querying so updateMomentum can repeat the same query. On failure
     * the error goes to errorState and momentums keeps its old value.
     */
    fun loadMomentums(timelineUuid: String?) {
        this@MomentumPresenter.timelineUuid = timelineUuid
        // A null uuid selects the dashboard query.
        if (timelineUuid == null) {
            model.getMomentumsForDashboard()
        } else {
            model.getMomentumsForTimeline(timelineUuid)
        }.applySchedulers()
            .subscribe({ list ->
                momentums = list
                // focusedIndex is cleared once sent, so later loads carry no index.
                viewDataSubject.onNext(MomentumViewData(list, focusedIndex))
                focusedIndex = null
            }, { e ->
                errorState.onNext(e)
            })
            .also { bindToLifecycle(it, this) }
    }
}
