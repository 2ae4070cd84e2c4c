package com.peldero.bfc.ui.onboarding.privacy

import android.view.View
import android.webkit.WebView
import app.ui.pickers.setOnSafeClickListener
import app.ui.privacy.AcceptPolicyClick
import com.kaz.braunthermometer.R
import io.reactivex.rxjava3.functions.Consumer

/**
 * The privacy screen's consumer of the view model's policyContent, under the name the screen
 * calls (the bases' CallbackDispatcher takes only view models and fragments): the policy's URL is
 * loaded into the screen's WebView, whose page talks back through PrivacyJsBridge; continue, which
 * the bridge enables once the page's text is accepted, then runs AcceptPolicyClick (as the get
 * started screen's continue gets its action once its policy URL is there).
 */
fun CallbackDispatcher(activity: PrivacyPolicyActivity): Consumer<String> =
    Consumer { url ->
        activity.findViewById<WebView>(R.id.webView).loadUrl(url)
        activity.findViewById<View>(R.id.continueButton).setOnSafeClickListener(action = AcceptPolicyClick(activity))
    }
