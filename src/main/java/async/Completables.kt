package async

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableOnSubscribe

/**
 * A task that reports its end with one item (as the app's MultiTask jobs do, without completing)
 * as a Completable: it completes with the first item and fails with the task's error.
 */
fun completableOf(task: ObservableOnSubscribe<*>): Completable =
    Observable.create(task).take(1).ignoreElements()
