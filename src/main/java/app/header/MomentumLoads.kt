package app.header

import app.clinical.Momentum
import app.device2.DeviceManager
import app.momentum.data.MomentumSource
import io.reactivex.rxjava3.core.Observable

/**
 * The card lists MomentumPresenter loads, for a DeviceManager built with the momentum services
 * (its third slot is the MomentumSource). Each subscription reads the source again.
 */
@Suppress("UNCHECKED_CAST")
fun DeviceManager.getMomentumsForTimeline(timelineUuid: String): Observable<List<Momentum>> =
    Observable.create(TimelineFetcher(this, timelineUuid, 0)) as Observable<List<Momentum>>

fun DeviceManager.getMomentumsForDashboard(): Observable<List<Momentum>> =
    Observable.fromCallable { (third as MomentumSource).getMomentums() }
