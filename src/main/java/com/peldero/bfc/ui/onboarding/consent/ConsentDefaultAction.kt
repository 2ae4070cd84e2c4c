/*
 * A singleton no-op callback: invoking it does nothing and returns Unit.
 */
package com.peldero.bfc.ui.onboarding.consent

object ConsentDefaultAction : () -> Unit {
    override fun invoke() {
    }
}
