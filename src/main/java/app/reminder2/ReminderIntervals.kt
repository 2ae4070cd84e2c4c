package app.reminder2

import app.reminders.UnitsViewModel
import app.util.applySchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe
import io.reactivex.rxjava3.subjects.BehaviorSubject

/*
 * The doctor visit reminder sheet's view of UnitsViewModel (built on an app.questions
 * QuestionRepository): the loaded intervals go to its subject, load errors to errorState.
 */

@Suppress("UNCHECKED_CAST")
val UnitsViewModel.intervals: BehaviorSubject<Any>
    get() = subject as BehaviorSubject<Any>

val UnitsViewModel.errors: BehaviorSubject<Throwable>
    get() = errorState

/** Loads the intervals from source (RemindOption emits every ReminderInterval) off the main thread. */
@Suppress("UNCHECKED_CAST")
fun UnitsViewModel.loadIntervals(source: ObservableOnSubscribe<*>): Observable<Any> =
    (Observable.create(source) as Observable<Any>).applySchedulers()
