/*
 * Loads UuidPair entries for a timeline from the source store, running on the schedulers that
 * applySchedulers chooses. It publishes them on timelinesSubject and failures on errorState, and
 * binds the subscription to this view model. getTimelineNames reads the mutable timelines list
 * rather than the subject.
 */
package app.timeline.viewmodel

import app.data.VitalsService as AvatarCacheStore
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.data.TimeFormatter
import app.data.UuidPair
import app.prefs.AppPreferences
import app.prefs.UnitSystem
import app.util.applySchedulers
import app.util.bind
import io.reactivex.rxjava3.core.Single

class TimelineListViewModel(
    source: AvatarCacheStore,
    preferencesService: AppPreferences,
    datePrinterService: TimeFormatter,
    appState: AppStateHolder
) : BaseViewModel(appState) {
    val source: AvatarCacheStore = source
    val datePrinterService: TimeFormatter = datePrinterService
    internal val timelinesSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<List<UuidPair>> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()
    val timelines: MutableList<UuidPair> = mutableListOf<UuidPair>()
    /**
     * Read once at construction, so later changes to the unit system are not seen here.
     */
    val settings: UnitSystem = preferencesService.getUnitSystem()

    /**
     * Collects the uuids of both halves of each pair, skipping null halves. For example, [(A, B),
     * (C, null)] gives [A.uuid, B.uuid, C.uuid], and an empty list gives an empty result.
     */
    fun getTimelineNames(): List<String> {
        val names: MutableList<String> = mutableListOf<String>()
        timelines.forEach { pair ->
            if (pair.first != null) names.add(pair.first!!.uuid)
            if (pair.second != null) names.add(pair.second!!.uuid)
        }
        return names
    }

    /**
     * Loads the timeline's height and weight pairs, leaving out the uuids in excludedUuids, and
     * emits them on timelinesSubject. A failure goes to errorState.
     */
    fun getTimelines(timelineUuid: String, excludedUuids: List<String>) {
        // fromCallable defers loadSortedPairs until subscription, so it runs on the scheduler that
        // applySchedulers sets. Anything it throws becomes an onError that reaches errorState.
        Single.fromCallable { source.loadSortedPairs(timelineUuid, excludedUuids) }
            .applySchedulers()
            .subscribe({ timelinesSubject.onNext(it) }, { errorState.onNext(it) })
            .bind(this)
    }
}
