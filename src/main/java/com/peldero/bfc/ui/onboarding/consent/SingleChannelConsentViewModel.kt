/*
 * Holds one consent channel mapped to false and a BehaviorSubject that starts without a value. A
 * subscriber to the subject receives nothing until some caller emits on it.
 */
package com.peldero.bfc.ui.onboarding.consent

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import singleconsentdeps.SingleConsentDependency

class SingleChannelConsentViewModel(
    dependency: SingleConsentDependency,
    appStateHolder: AppStateHolder
) : BaseViewModel(appStateHolder) {
    val allAcceptedSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    val consentMap = linkedMapOf(
        SingleChannelConsentChannel.CH_1 to false
    )

    companion object {
        enum class SingleChannelConsentChannel {
            CH_1
        }
    }
}
