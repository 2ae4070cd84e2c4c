package app.support.callbacks

import analytics.AnalyticsRequest
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.chart.model.ZendaDexGraphData
import io.reactivex.rxjava3.subjects.BehaviorSubject

open class GraphViewModel(
    val dataSource: AnalyticsRequest,
    appState: AppStateHolder
) : BaseViewModel(appState) {
    /**
     * Carries the chart data for the current selection; null is a permitted value.
     */
    val selectionEvents: BehaviorSubject<ZendaDexGraphData?> = BehaviorSubject.create()
}
