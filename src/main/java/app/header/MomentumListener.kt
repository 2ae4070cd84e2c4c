/*
 * Receives a momentum when its card is acted on or reports a change.
 */
package app.header

import app.clinical.Momentum

interface MomentumListener {
    fun onAction(momentum: Momentum)
    fun onMomentumChanged(momentum: Momentum)
}
