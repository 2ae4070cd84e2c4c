package app.dispatch3

import analyticskeys.SearchType
import app.data.AnalyticsEventLogger
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * Logs one search as an analytics event: what was searched for, the text, and how many results the
 * list shows for it. Emits Unit once logged; a failure goes to onError.
 */
class SearchAnalyticsTask(
    private val analytics: AnalyticsEventLogger,
    private val type: SearchType,
    private val query: String,
    private val resultCount: Int
) : ObservableOnSubscribe<Unit> {

    override fun subscribe(emitter: ObservableEmitter<Unit>) {
        try {
            analytics.logSearch(type, query, resultCount)
            emitter.onNext(Unit)
            emitter.onComplete()
        } catch (e: Exception) {
            emitter.onError(e)
        }
    }
}
