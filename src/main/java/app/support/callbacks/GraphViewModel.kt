package app.support.callbacks

import charts.FeverTrendSource
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.chart.model.ZendaDexGraphData
import app.fever2.TemperatureUnit
import app.jobs.MultiTask
import app.util.bind
import ble.device.TimelineAgeBucket
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.BehaviorSubject

open class GraphViewModel(
    val dataSource: FeverTrendSource,
    appState: AppStateHolder
) : BaseViewModel(appState) {
    /**
     * Carries the chart data for the current selection; null is a permitted value.
     */
    @JvmField
    val selectionEvents: BehaviorSubject<ZendaDexGraphData?> = BehaviorSubject.create()

    // Load errors (the view resets on each) and the chart data of each load.
    val dataObservable: Observable<Throwable> get() = errorState
    val stateObservable: Observable<ZendaDexGraphData?> get() = selectionEvents
    /** The age bucket of the timeline last loaded, read by the view when the chart data arrives. */
    val displayModeState: BehaviorSubject<TimelineAgeBucket> = BehaviorSubject.createDefault(TimelineAgeBucket.unknown)

    fun loadTimeline(timelineUuid: String, selectedUnit: TemperatureUnit) {
        loadingState.onNext(true)
        Observable.create(MultiTask(dataSource, timelineUuid, selectedUnit)).subscribeOn(Schedulers.io())
            .doOnNext { displayModeState.onNext(dataSource.ageBucket) }
            .subscribe(ResultCallback(this, 0), ResultCallback(this, 1)).bind(this)
    }
}
