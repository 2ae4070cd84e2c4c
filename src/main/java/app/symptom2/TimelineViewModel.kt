/*
 * Exposes the presenter's timeline to the screen and runs a timeline request through
 * CallbackAdapter, reporting when it ends on loadingSubject.
 */
package app.symptom2

import requests.AnalyticsRequest
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import io.reactivex.rxjava3.core.Single
import app.clinical.Timeline
import app.profile.doctor.CallbackAdapter
import app.fever2.TemperatureUnit
import app.util.bind as bindTo

class TimelineViewModel(
    val presenter: TimelinePresenter,
    val request: AnalyticsRequest,
    preferencesService: app.prefs.AppPreferences,
    appState: AppStateHolder,
) : BaseViewModel(appState),
    SymptomSettings {

    var timelineUuid: String? = null
    /**
     * The unit is read once at construction, and the !! throws if the preference is null.
     */
    val temperatureUnit: TemperatureUnit = preferencesService.temperatureUnit!!
    @JvmField
    val loadingSubject = io.reactivex.rxjava3.subjects.BehaviorSubject.create<Boolean>()

    /** Keeps the presenter among the sync listeners (added once) and tells it the current sync state. */
    fun registerChangeListener() = presenter.syncService.addListener(presenter)

    fun getTimeline(): Timeline? {
        return presenter.timelineModel?.timeline
    }

    /**
     * Copies timelineUuid into the request before running it. Success and failure both push false
     * to loadingSubject, which replays its latest value to new subscribers.
     */
    fun fetchTimelineData() {
        request.timelineId = timelineUuid
        Single.create(CallbackAdapter(request))
            .subscribe({ loadingSubject.onNext(false) }, { loadingSubject.onNext(false) })
            .bindTo(this)
    }
}
