/*
 * Shows momentum cards in a horizontal list that snaps one card at a time, with a dot indicator
 * that follows the snapped card. Dependencies are injected in init, but the list is wired only by
 * the first setTimelineUuid call. That call sets snapHelper, so it must come before
 * updatePageIndicator. refresh asks the injected presenter to load momentums for the stored
 * timeline uuid. Results come back through viewDataSubject into onResult.
 */
package com.peldero.bfc.ui.momentum

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import ble.service.BleSyncService
import pairing.callbacks.PairingListener
import com.peldero.bfc.application.App
import com.peldero.bfc.momentum.model.MomentumMessage
import com.peldero.bfc.momentum.trigger.FeverMomentumData
import com.kaz.braunthermometer.R
import app.header.MomentumAdapter
import app.header.MomentumPresenter
import app.header.MomentumScrollListener
import app.header.TimelineView
import javax.inject.Inject
import kotlinx.android.synthetic.main.view_momentum.view.*
import app.logging.Logger2 as Logger
import app.sync.SyncService
import app.util.bind as bindTo
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

open class MomentumView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle),
        PairingListener {

    companion object {
        const val DEFAULT_SELECTION = 0
    }

    @Inject
    lateinit var viewModel: MomentumPresenter
    @Inject
    lateinit var bleSyncService: BleSyncService
    @Inject
    lateinit var syncService: SyncService
    private val disposables = CompositeDisposable()

    private var adapter: MomentumAdapter? = null
    private lateinit var snapHelper: SnapHelper
    private var timelineUuid: String? = null
    private var initialized = false
    /**
     * Last snapped position handled. It starts at -1, so the first snapped card always counts as a
     * change.
     */
    private var selectedIndex = -1

    override fun onResult(disposable: Disposable) {
        disposables.add(disposable)
    }
    fun onResult(viewData: app.header.MomentumViewData) = showMomentums(viewData)

    init {

        // Fills the injected properties above
        App.appComponent.inject(this)

        LayoutInflater.from(context).inflate(R.layout.view_momentum, this)
    }

    fun refresh() {
        viewModel.loadMomentums(timelineUuid)
    }

    fun updatePageIndicator() {

        val layoutManager = momentumsRecyclerView.layoutManager
        // If no view is snapped, for example when the list is empty, the indicator is left
        // unchanged.
        val snapView = snapHelper.findSnapView(layoutManager) ?: return

        val index = layoutManager?.getPosition(snapView) ?: -1

        // The item's type string becomes the enum constant with that name. Positions outside the
        // adapter's items give null.
        val momentumMessage = if (index >=0 && index < (adapter?.items?.size ?: 0))
            MomentumMessage.valueOf(adapter?.items?.get(index)?.type ?: "")
            else null

        val isZendaDexMomentum = (momentumMessage == MomentumMessage.Fever_trend_graph)
        pageIndicatorView.let { pageIndicatorView ->

            pageIndicatorView.views.values.forEach { it.isActivated = false }

            // Markers are keyed by position, so an index of -1 activates none.
            val activeMarker = pageIndicatorView.views[index]
            activeMarker?.isActivated = true

            pageIndicatorView.views.values
                    .forEach {

                        val backgroundRes = if (isZendaDexMomentum) {

                            R.drawable.pageindicator_selector_fever_trend_graph
                        } else {

                            R.drawable.pageindicator_selector
                        }

                        it.setBackgroundResource(backgroundRes)
                    }
        }

        // Timeline work runs only when the snapped position changes. For example, settling again
        // on position 2 after already handling 2 does nothing.
        if (index >= 0 && selectedIndex != index) {

            selectedIndex = index

            val momentum = viewModel.momentums[index]!!

            var uuid: String? = null
            try {

                // For these seven fever types, dataJson is parsed as FeverMomentumData, and its
                // measurement uuid picks the timeline entry to show.
                val momentumType = listOf(
                        MomentumMessage.High_fever_above_3_months_red,
                        MomentumMessage.High_fever_up_to_3_months_red,
                        MomentumMessage.Mild_fever_above_36_months_yellow,
                        MomentumMessage.Mild_fever_up_to_36_months_yellow,
                        MomentumMessage.No_fever_green,
                        MomentumMessage.Lasting_fever_24hours,
                        MomentumMessage.Lasting_fever_72hours)
                        .map { it.name }


                if (momentumType.contains(momentum.type)) {

                    val json = momentum.dataJson!!
                    val triggerData = FeverMomentumData.fromJson(json)
                    uuid = triggerData?.temperatureMeasurementUuid
                }
            } catch (ex: Exception) {

                Logger.d(ex)
            }

            // The view is whatever setTimelineItemExpander last set. While it is null, nothing
            // happens.
            if (uuid != null) viewModel.view?.showTimeline(uuid)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Before setTimelineUuid has run there is no adapter, so a reattach reloads only after
        // setup.
        if (initialized) {

            refresh()
        }
    }

    fun setTimelineItemExpander(timelineItemExpander: TimelineView) {
        viewModel.view = timelineItemExpander
    }

    fun setTimelineUuid(uuid: String?) {

        // Setup runs once. Only the first call stores uuid, and later calls reload with that
        // stored value.
        if (!initialized) {

            timelineUuid = uuid

            adapter = MomentumAdapter(context, viewModel, viewModel)

            // A timeline uuid selects the primary card set. Without one, the onboarding cards are
            // used.
            val momentumTypes = timelineUuid?.let{

                (viewModel.model.primary as fever.timeline.TimelineProvider).primaryCards()
            } ?: (viewModel.model.primary as fever.timeline.TimelineProvider).onboardingCards()

            adapter!!.apply {

                this.momentumTypes = momentumTypes
                // Each type is registered in the adapter's viewTypes under its layout template's
                // ordinal.
                momentumTypes.forEach { momentumType ->
                    viewTypes.put(momentumType.layoutTemplate.ordinal, momentumType)
                }
            }

            momentumsRecyclerView.adapter = adapter
            momentumsRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)

            // updatePageIndicator later uses this same helper to find the snapped card.
            snapHelper = PagerSnapHelper()
            snapHelper.attachToRecyclerView(momentumsRecyclerView)

            momentumsRecyclerView.setOnScrollChangeListener(MomentumScrollListener(this@MomentumView))

            viewModel.viewDataSubject
                    .subscribe(this::onResult)
                    .bindTo(this)

            // Set last, so onAttachedToWindow refreshes only once the list is fully wired.
            initialized = true
        }

        refresh()
    }
}
