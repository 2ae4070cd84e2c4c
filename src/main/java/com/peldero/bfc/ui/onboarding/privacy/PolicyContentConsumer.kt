package com.peldero.bfc.ui.onboarding.privacy

import android.webkit.WebView
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.functions.Consumer

/**
 * The privacy screen's consumer of the view model's policyContent, under the name the screen
 * calls (the bases' CallbackDispatcher takes only view models and fragments): the policy's URL is
 * loaded into the screen's WebView, whose page talks back through PrivacyJsBridge.
 */
fun CallbackDispatcher(activity: PrivacyPolicyActivity): Consumer<String> =
    Consumer { url -> activity.findViewById<WebView>(R.id.webView).loadUrl(url) }
