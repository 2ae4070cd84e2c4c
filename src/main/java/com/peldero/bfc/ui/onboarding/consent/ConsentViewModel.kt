/*
 * Tracks four consent channels, all starting unaccepted, and republishes whether every one of them
 * is accepted each time a single channel changes. Callers write through setConsent and observe
 * allAcceptedSubject, which holds no value until the first setConsent call.
 */
package com.peldero.bfc.ui.onboarding.consent

import app.base2.AppStateHolder
import app.base2.BaseViewModel
import consentdeps.ConsentDependency
import com.peldero.bfc.ui.onboarding.consent.ConsentViewModel.Companion.ConsentChannel

class ConsentViewModel(
    dependency: ConsentDependency,
    appStateHolder: AppStateHolder
) : BaseViewModel(appStateHolder) {
    val allAcceptedSubject: io.reactivex.rxjava3.subjects.BehaviorSubject<Boolean> = io.reactivex.rxjava3.subjects.BehaviorSubject.create()

    val consentMap = linkedMapOf(
        ConsentChannel.CH_1 to false,
        ConsentChannel.CH_2 to false,
        ConsentChannel.CH_3 to false,
        ConsentChannel.CH_4 to false
    )

    fun setConsent(consent: ConsentChannel, value: Boolean) {
        consentMap[consent] = value

        // For example, with CH_1 to CH_3 already true, setting CH_4 true emits true, and setting
        // any channel back to false then emits false.
        allAcceptedSubject.onNext(consentMap.values.all { it })
    }

    object Companion {
        enum class ConsentChannel {
            CH_1,
            CH_2,
            CH_3,
            CH_4
        }
    }
}
