/*
 * Contract for building one default momentum card on demand.
 */
package app.momentum.data

import app.clinical.Momentum

interface MomentumFactory {
    fun create(): Momentum
}
