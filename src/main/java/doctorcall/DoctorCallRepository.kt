package doctorcall

import io.reactivex.rxjava3.disposables.CompositeDisposable

/**
 * The source of UnitsViewModel kind 6: the only thing its callers use is the set of
 * subscriptions that the view model disposes when it is released.
 */
class DoctorCallRepository {
    @JvmField val disposables = CompositeDisposable()
}
