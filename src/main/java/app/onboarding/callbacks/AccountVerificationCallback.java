/*
 * One RxJava Consumer class serves three roles on the account verification screen, chosen by the
 * kind passed to the constructor. Kind 0 handles the result of resending the confirmation email,
 * kind 1 handles the verified-status check, and any other value handles an error. accept casts its
 * argument to Boolean or Throwable to match, so each subscription must pair a kind with the right
 * value type. Each handler shows a dialog or banner on the held activity, and a true status moves
 * on to the profile screen.
 */
package app.onboarding.callbacks;

import android.app.Activity;

import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity;
import com.peldero.bfc.ui.onboarding.verification.AccountVerificationActivity;
import com.kaz.braunthermometer.R;

import io.reactivex.rxjava3.functions.Consumer;
import app.device.banner.BannerHost;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import kotlin.jvm.internal.Intrinsics;

public final class AccountVerificationCallback implements Consumer {
    public final int kind;
    public final AccountVerificationActivity activity;

    public AccountVerificationCallback(AccountVerificationActivity activity, int i) {
        this.kind = i;
        this.activity = activity;
    }

    private final void accept$onAccountNotVerifyError(Throwable th) {
        AccountVerificationActivity this$0 = this.activity;
        AccountVerificationActivity.Companion companion = AccountVerificationActivity.Companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // An unconfirmed-user error gets the activation-needed dialog; every other error is shown
        // as an error banner on the activity.
        if (th instanceof UserNotConfirmedException) {
            MaterialAlertDialogBuilder mDialog = new MaterialAlertDialogBuilder(this$0, R.style.PopupWithoutRedButton);
            mDialog.setMessage(R.string.account_activation_needed);
            mDialog.show();
        } else {
            Intrinsics.checkNotNullExpressionValue(th, "it");
            BannerHost.BannerHostUtil.showErrorBanner(this$0, th);
        }
    }

    private final void accept$onAccountVerifiedStatusSuccess(Boolean bool) {
        Activity this$0 = this.activity;
        AccountVerificationActivity.Companion companion = AccountVerificationActivity.Companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "isSessionValid");
        // False shows the activation-needed dialog and keeps this screen open. True starts
        // NewProfileActivity with a null argument and true, then finishes this activity so it
        // leaves the back stack.
        if (!bool.booleanValue()) {
            MaterialAlertDialogBuilder mDialog = new MaterialAlertDialogBuilder(this$0, R.style.PopupWithoutRedButton);
            mDialog.setMessage(R.string.account_activation_needed);
            mDialog.show();
            return;
        }
        NewProfileActivity.Companion.start(this$0, null, true);
        this$0.finish();
    }

    private final void accept$onResendEmailConfirmationClickSuccess(Boolean bool) {
        AccountVerificationActivity this$0 = this.activity;
        AccountVerificationActivity.Companion companion = AccountVerificationActivity.Companion;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullExpressionValue(bool, "it");
        // A false result shows nothing.
        if (bool.booleanValue()) {
            MaterialAlertDialogBuilder mDialog = new MaterialAlertDialogBuilder(this$0, R.style.PopupWithoutRedButton);
            mDialog.setTitle(R.string.resend_email_confirmation_popup_title);
            mDialog.setMessage(R.string.resend_email_confirmation_popup_message);
            mDialog.show();
        }
    }

    @Override // al.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                accept$onResendEmailConfirmationClickSuccess((Boolean) obj);
                return;
            case 1:
                accept$onAccountVerifiedStatusSuccess((Boolean) obj);
                return;
            // Any kind other than 0 or 1, not only 2, reaches the error handler and casts the
            // value to Throwable.
            default:
                accept$onAccountNotVerifyError((Throwable) obj);
                return;
        }
    }
}
