package passwordreset

import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The doctor search's source: the sync store whose saved doctors a query matches by name
 * (CallbackAdapter kind 26 casts it to app.data.TimelineSync), and the subscriptions that its sheet
 * (UnitsViewModel kind 5) disposes when it closes.
 */
class DoctorSearchSource(@JvmField val timelineSync: Any) {
    @JvmField val disposables = CompositeDisposable()
}
