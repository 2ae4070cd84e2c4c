/*
 * Callback that receives an OnboardingStep; as a fun interface, a Kotlin lambda can implement it.
 */
package app.data

import app.fever2.OnboardingStep

fun interface OnboardingStepListener {
    fun onResult(result: OnboardingStep)
}
