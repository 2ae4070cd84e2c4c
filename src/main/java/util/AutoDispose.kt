package util

import app.base2.BaseActivity
import app.util.bind
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hands the subscription to the activity's view model, whose disposables BaseActivity clears when
 * it is destroyed.
 */
fun Disposable.autoDispose(activity: BaseActivity<*>) = bind(activity.viewModel)
