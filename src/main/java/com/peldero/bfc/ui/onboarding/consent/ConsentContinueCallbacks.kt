package com.peldero.bfc.ui.onboarding.consent

import android.view.View
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.functions.Consumer

/*
 * The consumers the consent screens give their view model's allAcceptedSubject, under the name
 * the screens call (the bases' CallbackDispatcher takes only view models and fragments): Continue
 * is enabled only while every consent is given.
 */

fun CallbackDispatcher(activity: ConsentActivity): Consumer<Boolean> =
    Consumer { allAccepted -> activity.findCachedView<View>(R.id.continueButton).isEnabled = allAccepted }

fun CallbackDispatcher(activity: HealthConsentActivity): Consumer<Boolean> =
    Consumer { allAccepted -> activity.findCachedView<View>(R.id.continueButton).isEnabled = allAccepted }
