/*
 * Single-method callback that receives a BannerBehavior from StepNotifier.
 */
package app.data

import app.fever2.BannerBehavior

fun interface StepListener {
    fun handleUiEvent(behavior: BannerBehavior)
}
