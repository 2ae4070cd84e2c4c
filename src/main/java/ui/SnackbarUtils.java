/*
 * Shows short messages and error texts as a Snackbar on the given view, or as a Toast on the app
 * context when the view is null. Snackbars are remembered per view so dismissSnackbar can hide the
 * last one shown there. The error helpers map codes or types to string resources and pass them to
 * showMessage.
 */
package ui;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.kaz.braunthermometer.R;

import app.error.AttachmentError;
import app.error.ConversationErrorType;
import app.error.ErrorType;
import app.runtime.AppContext;
import app.validate.CollectionUtils;

import java.util.WeakHashMap;

public class SnackbarUtils {
    /**
     * Weak keys let views be collected without removal; each view keeps only its latest snackbar.
     */
    public static WeakHashMap<View, Snackbar> snackbars = new WeakHashMap<>();

    public static void dismissSnackbar(View view) {
        if (view == null) return;
        Snackbar snackbar = snackbars.get(view);
        if (snackbar != null && snackbar.isShownOrQueued()) {
            snackbar.dismiss();
        }
        snackbars.remove(view);
    }

    public static void showErrorCode(int errorCode, View view) {

        // A code of -1 shows nothing; 102 and 103 choose publish-id messages, and any other code
        // shows the generic network error.
        if (errorCode == -1) return;

        Context context = view == null ? AppContext.context : view.getContext();
        int msgId = R.string.hs__network_error_msg;
        if (errorCode == 102) {
            msgId = R.string.hs__invalid_faq_publish_id_error;
        } else if (errorCode == 103) {
            msgId = R.string.hs__invalid_section_publish_id_error;
        }
        SnackbarUtils.showMessage(view, context.getResources().getString(msgId), Snackbar.LENGTH_SHORT);
    }

    public static void showResourceMessage(View view, int resId, int duration) {
        CharSequence message;
        if (view != null) {
            message = view.getResources().getText(resId);
        } else {
            message = AppContext.context.getResources().getText(resId);
        }
        SnackbarUtils.showMessage(view, message, duration);
    }

    public static void showMessage(View view, CharSequence message, int duration) {
        // A null or empty message shows nothing and leaves any earlier snackbar entry for the view
        // in place.
        if (message == null || message.length() == 0)
            return;
        if (view != null) {
            Snackbar snackbar = Snackbar.make(view, message, duration);
            snackbar.show();
            snackbars.put(view, snackbar);
        } else {
            // Only LENGTH_SHORT becomes a short toast; LENGTH_LONG, LENGTH_INDEFINITE or a custom
            // duration all become Toast.LENGTH_LONG.
            int Duration = duration == Snackbar.LENGTH_SHORT ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG;
            Toast.makeText(AppContext.context, message, Duration).show();
        }
    }

    public static void showErrorType(ErrorType errorType, View view) {
        Context context = view == null ? AppContext.context : view.getContext();
        // Unlisted error types, including null, fall through to the generic network error message.
        int msgId = R.string.hs__network_error_msg;
        if (errorType == ConversationErrorType.NO_CONNECTION) {
            msgId = R.string.hs__network_unavailable_msg;
        } else if (errorType == ConversationErrorType.UNKNOWN_HOST) {
            msgId = R.string.hs__could_not_reach_support_msg;
        } else if (errorType == ConversationErrorType.SSL_PEER_UNVERIFIED) {
            msgId = R.string.hs__ssl_peer_unverified_error;
        } else if (errorType == ConversationErrorType.SSL_HANDSHAKE) {
            msgId = R.string.hs__ssl_handshake_error;
        } else if (errorType == ConversationErrorType.CONTENT_NOT_FOUND) {
            msgId = R.string.hs__data_not_found_msg;
        } else if (errorType == ConversationErrorType.SCREENSHOT_UPLOAD_ERROR) {
            msgId = R.string.hs__screenshot_upload_error_msg;
        } else if (errorType == AttachmentError.NO_APPS_FOR_OPENING_ATTACHMENT) {
            msgId = R.string.hs__could_not_open_attachment_msg;
        } else if (errorType == AttachmentError.FILE_NOT_FOUND) {
            msgId = R.string.hs__file_not_found_msg;
        }
        SnackbarUtils.showMessage(view, context.getResources().getString(msgId), Snackbar.LENGTH_SHORT);
    }
}
