package app.ui.tracking

import app.core.state.RegionAvailability
import app.dispatch.Callbacks
import app.dispatch2.ActionDispatcher
import app.jobs.JobLike
import app.util.DisposableBinder
import app.util.LongUtils
import io.reactivex.rxjava3.internal.operators.single.SingleCreate
import tracking.AnalyticsValue

/**
 * Tracks that a fever-care advice page was opened (its type as the event's type parameter), in the
 * same way as track: only kinds 2 and 3 (a RegionAvailability target) can track.
 */
fun ScreenTrackAction.trackAction(value: AnalyticsValue) {
    val task = ActionDispatcher(target as RegionAvailability, value)
    val call = LongUtils.wrap(SingleCreate(task)).subscribe(Callbacks.ON_SUCCESS, JobLike.ON_ERROR)
    DisposableBinder.bind(call, this)
}

/** Whether the health consent applies: outside the "us" region, as on the consent screens. */
fun ScreenTrackAction.shouldShowConsent(): Boolean =
    (target as RegionAvailability).regionSelectionService.getSelectedRegion() != "us"
