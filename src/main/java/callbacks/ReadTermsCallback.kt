package callbacks

import android.webkit.WebView
import app.onboarding.terms.TermsOfUseModel
import app.onboarding.terms.TermsUrlFetchCoroutine
import app.ui.pickers.setVisible
import com.kaz.braunthermometer.R
import com.peldero.bfc.ui.onboarding.terms.TermsOfUseActivity
import io.reactivex.rxjava3.core.SingleEmitter
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.functions.Consumer
import kotlinx.coroutines.runBlocking

/**
 * The terms screen's "read the terms": built with the terms model it fetches the terms page URL,
 * built with the screen it shows the URL it gets in the screen's web view.
 */
class ReadTermsCallback private constructor(
    private val model: TermsOfUseModel?,
    private val activity: TermsOfUseActivity?
) : SingleOnSubscribe<String>, Consumer<String> {

    constructor(model: TermsOfUseModel) : this(model, null)

    constructor(activity: TermsOfUseActivity) : this(null, activity)

    override fun subscribe(emitter: SingleEmitter<String>) {
        runBlocking { TermsUrlFetchCoroutine(emitter, model!!).invoke(this) }
    }

    override fun accept(url: String) {
        activity!!.findViewById<WebView>(R.id.webView).apply {
            setVisible()
            loadUrl(url)
        }
    }
}
