/*
 * Reacts to a String delivered by a reactive stream on the get-started screen, with kind choosing
 * how the string is used. Kind 0 wires the screen's three buttons and hands the string to the
 * privacy-policy action for later use. Any other kind loads the string as a URL into the web view
 * and then makes the view visible.
 */
package app.getstarted;

import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.peldero.bfc.ui.onboarding.getstarted.GetStartedActivity;
import com.kaz.braunthermometer.R;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

import app.ui.pickers.ViewUtilsKt;

public final class GetStartedCallback implements Consumer {
    // Selects which of the two callback bodies runs.
    public final int kind;
    public final GetStartedActivity activity;

    public GetStartedCallback(GetStartedActivity getStartedActivity, int i) {
        this.kind = i;
        this.activity = getStartedActivity;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                GetStartedActivity this$0 = this.activity;
                String it = (String) obj;
                GetStartedActivity.Companion companion = GetStartedActivity.Companion;
                Intrinsics.checkNotNullParameter(this$0, "this$0");
                // Each looked-up view is null-checked before a listener is attached, so a missing
                // view stops the setup with an exception at that button.
                CheckBox checkBox = (CheckBox) this$0.findCachedView(R.id.readPolicyButton);
                Intrinsics.checkNotNullExpressionValue(checkBox, "readPolicyButton");
                // Only the policy checkbox action receives the string; the continue and decline
                // actions take just the activity.
                ViewUtilsKt.setOnSafeClickListener(checkBox, new ShowPrivacyPolicyAction(this$0, it));
                TextView textView = (TextView) this$0.findCachedView(R.id.continueButton);
                Intrinsics.checkNotNullExpressionValue(textView, "continueButton");
                ViewUtilsKt.setOnSafeClickListener(textView, new ContinueClickAction(this$0));
                TextView textView2 = (TextView) this$0.findCachedView(R.id.declineButtons);
                Intrinsics.checkNotNullExpressionValue(textView2, "declineButtons");
                ViewUtilsKt.setOnSafeClickListener(textView2, new ConsentInfoDialogAction(this$0));
                return;
            default:
                GetStartedActivity this$02 = this.activity;
                String it2 = (String) obj;
                GetStartedActivity.Companion companion2 = GetStartedActivity.Companion;
                Intrinsics.checkNotNullParameter(this$02, "this$0");
                ((WebView) this$02.findCachedView(R.id.webView)).loadUrl(it2);
                WebView webView = (WebView) this$02.findCachedView(R.id.webView);
                Intrinsics.checkNotNullExpressionValue(webView, "webView");
                ViewUtilsKt.setVisible(webView);
                return;
        }
    }
}
