package util

import app.util.applySchedulers
import io.reactivex.rxjava3.core.Observable

/** The work runs on the io pool and its items and errors arrive on the main thread. */
fun <T : Any> Observable<T>.observePureCrashes(): Observable<T> = applySchedulers()
