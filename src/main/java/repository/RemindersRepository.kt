package repository

import app.fever2.SnoozeInterval
import io.reactivex.rxjava3.core.Observable

/** The choices of when a repeating reminder ends (every SnoozeInterval, Never first). */
class RemindersRepository {
    fun readData(): Observable<List<SnoozeInterval>> =
        Observable.fromCallable { SnoozeInterval.allSnoozeIntervals() }
}
