package rxext

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable

/**
 * The stream as a Flowable for screens that read state, delivered on the main thread (values may
 * come from the BLE and sync threads): when the reader falls behind, only the latest value is kept.
 */
fun <T : Any> Observable<T>.toFlowable(): Flowable<T> =
    toFlowable(BackpressureStrategy.LATEST).observeOn(AndroidSchedulers.mainThread(), false, 1)
