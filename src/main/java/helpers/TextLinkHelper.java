package helpers;

import android.content.ActivityNotFoundException;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

/**
 * Makes the web addresses, e-mail addresses and phone numbers in a chat bubble's text tappable and
 * hands each tap to a callback instead of opening the link itself.
 */
public final class TextLinkHelper {
    /** Hears the taps on a bubble's links. */
    public interface Callback {
        /** A link was tapped; url is its target (http, mailto or tel). */
        void onLinkTapped(String url);

        /** Opening the tapped link failed: no app handles it. */
        void onLinkDismissed();
    }

    private TextLinkHelper() {
    }

    /** Links the view's text; a null callback takes the links away. */
    public static void setCallback(TextView view, final Callback callback) {
        CharSequence text = view.getText();
        if (text == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        for (ClickableSpan span : spannable.getSpans(0, spannable.length(), ClickableSpan.class)) {
            spannable.removeSpan(span);
        }
        if (callback == null) {
            view.setText(spannable);
            view.setMovementMethod(null);
            return;
        }
        Linkify.addLinks(spannable, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
        for (final URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            spannable.removeSpan(span);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    try {
                        callback.onLinkTapped(span.getURL());
                    } catch (ActivityNotFoundException e) {
                        callback.onLinkDismissed();
                    }
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(spannable);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
