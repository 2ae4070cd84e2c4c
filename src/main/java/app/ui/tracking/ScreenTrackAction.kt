/*
 * Backs screens with a base view model whose methods reuse one stored dependency for analytics
 * tracking, availability checks and a doctor-list stream. Each method casts target back to the
 * type it needs, so which methods can be called depends on the constructor used. Nothing checks
 * kind before casting.
 */
package app.ui.tracking

import analytics2.AnalyticsEvent
import app.support2.AvatarCacheStore
import app.base2.AppStateHolder
import app.base2.BaseViewModel
import app.connectivity.ui.NetworkCheckPresenter
import app.chat.ConversationController
import app.core.state.RegionAvailability
import app.dispatch.Callbacks
import app.dispatch2.ActionDispatcher
import app.util.DisposableBinder
import app.util.LongUtils
import app.jobs.JobLike
import app.moretab.MoreTabModel
import doctors.DoctorPicker as ScreenStateProvider
import io.reactivex.rxjava3.internal.operators.single.SingleCreate as a_2

/**
 * Holds one of several screen dependencies; [kind] records which constructor supplied [target].
 */
open class ScreenTrackAction : BaseViewModel {

    /**
     * Set once by whichever constructor ran, and its runtime type decides which casts below
     * succeed.
     */
    val target: Any

    val kind: Int

    constructor(provider: RegionAvailability, appStateHolder: AppStateHolder) : super(appStateHolder) {
        kind = 2
        target = provider
    }

    constructor(
        provider: RegionAvailability,
        appStateHolder: AppStateHolder,
        analyticsService: ConversationController?
    ) : super(appStateHolder) {
        kind = 3
        target = provider
    }

    constructor(provider: ScreenStateProvider, appStateHolder: AppStateHolder) : super(appStateHolder) {
        kind = 4
        target = provider
    }

    constructor(presenter: MoreTabModel, appStateHolder: AppStateHolder) : super(appStateHolder) {
        kind = 5
        target = presenter
    }

    constructor(presenter: AvatarCacheStore, appStateHolder: AppStateHolder) : super(appStateHolder) {
        kind = 0
        target = presenter
    }

    constructor(
        presenter: NetworkCheckPresenter,
        appStateHolder: AppStateHolder
    ) : super(appStateHolder) {
        kind = 1
        target = presenter
    }

    fun track(screenToTrack: AnalyticsEvent) {
        // The cast succeeds only when target is a RegionAvailability, as it is for kinds 2 and 3;
        // otherwise it throws ClassCastException. The subscription is bound to this view model
        // through DisposableBinder.
        val task = ActionDispatcher(target as RegionAvailability, screenToTrack)
        val call = LongUtils.wrap(a_2(task)).subscribe(Callbacks.ON_SUCCESS, JobLike.ON_ERROR)
        DisposableBinder.bind(call, this)
    }

    /** The stored doctors less alreadyAddedDoctors; only kind 4 has a doctor target. */
    fun viewTargetAppearAction(alreadyAddedDoctors: List<app.clinical.Doctor>): io.reactivex.rxjava3.core.Observable<Any> =
        io.reactivex.rxjava3.internal.operators.observable.ObservableCreate(ActionDispatcher(target as ScreenStateProvider, alreadyAddedDoctors))

    /**
     * Delegates to the target as a RegionAvailability, so it has the same cast precondition as
     * track.
     */
    fun isAvailable(): Boolean {
        return (target as RegionAvailability).isAvailable()
    }
}
