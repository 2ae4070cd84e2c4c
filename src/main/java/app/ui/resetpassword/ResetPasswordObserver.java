/*
 * Drives updates to a ResetPasswordActivity, where the mode fixed at construction chooses what
 * accept does with its input. Mode 0 shows a toast about a resent confirmation email. Mode 2
 * updates the requirement checkboxes and error styling from the list of unmet password
 * requirements. Mode 3 enables or disables the reset button. Any other mode, 1 included, applies
 * validation errors to the requirements text and the confirm field. run finishes the activity
 * whatever the mode, and each branch casts its input to the type that mode expects.
 */
package app.ui.resetpassword;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.peldero.bfc.extensions.ActivityExtensionsKt;
import com.peldero.bfc.service.PasswordRequirement;
import com.peldero.bfc.ui.onboarding.login.resetPassword.ResetPasswordActivity;
import com.peldero.bfc.ui.onboarding.login.resetPassword.ResetPasswordViewModel;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import com.kaz.braunthermometer.R;

import kotlin.jvm.internal.Intrinsics;

import app.ui.pickers.ViewUtilsKt;

import java.util.List;

import kotlin.Unit;

public final class ResetPasswordObserver implements Consumer, Action {
    /**
     * No case handles 1, so mode 1 runs the default branch.
     */
    public final int mode;
    public final ResetPasswordActivity activity;

    @Override
    public void accept(Object obj) {
        switch (mode) {
            case 0:
                ResetPasswordActivity activity = this.activity;
                Unit unit = (Unit) obj;
                ResetPasswordActivity.ResetPasswordCompanion companion = ResetPasswordActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                ActivityExtensionsKt.showToastOnMainThread(activity, R.string.resend_email_confirmation_popup_title);
                return;
            case 2:
                ResetPasswordActivity activity3 = this.activity;
                List list = (List) obj;
                ResetPasswordActivity.ResetPasswordCompanion companion3 = ResetPasswordActivity.Companion;
                Intrinsics.checkNotNullParameter(activity3, "this$0");
                // Error styling is applied only while the view model is submitting. Before a
                // submit the checkboxes still update, but nothing turns red.
                if (activity3.getViewModel().submitting) {
                    activity3.setRequirementsErrorState(true);
                    CustomTextInputLayout customTextInputLayout = (CustomTextInputLayout) activity3.findViewById(R.id.newPasswordLayout);
                    Intrinsics.checkNotNullExpressionValue(list, "errors");
                    // The new-password field shows an error exactly when at least one requirement
                    // is unmet.
                    customTextInputLayout.setErrorEnabled(!list.isEmpty());
                    if (!list.isEmpty()) {
                        ((TextView) activity3.findViewById(R.id.passwordRequirements)).setTextColor(ContextCompat.getColor(activity3, R.color.error));
                    }
                }
                ((MaterialCheckBox) activity3.findViewById(R.id.lowercaseNeeded)).setChecked(!list.contains(PasswordRequirement.LowercaseLetters));
                ((MaterialCheckBox) activity3.findViewById(R.id.uppercaseNeeded)).setChecked(!list.contains(PasswordRequirement.UppercaseLetters));
                ((MaterialCheckBox) activity3.findViewById(R.id.specialCharacterNeeded)).setChecked(!list.contains(PasswordRequirement.SpecialCharacters));
                ((MaterialCheckBox) activity3.findViewById(R.id.min8CharacterNeeded)).setChecked(!list.contains(PasswordRequirement.Minimum8Characters));
                ((MaterialCheckBox) activity3.findViewById(R.id.numbersNeeded)).setChecked(!list.contains(PasswordRequirement.Numbers));
                // Each checkbox above is ticked when its requirement is absent from the list. The
                // colour resets to appBlack regardless of submitting. For example, a list holding
                // only Numbers during a submit marks the field in error, turns the text red and
                // leaves only numbersNeeded unticked. A later empty list ticks all five and
                // restores appBlack.
                if (list.isEmpty()) {
                    ((TextView) activity3.findViewById(R.id.passwordRequirements)).setTextColor(ContextCompat.getColor(activity3, R.color.appBlack));
                    return;
                }
                return;
            case 3:
                ResetPasswordActivity activity4 = this.activity;
                Boolean bool2 = (Boolean) obj;
                ResetPasswordActivity.ResetPasswordCompanion companion4 = ResetPasswordActivity.Companion;
                Intrinsics.checkNotNullParameter(activity4, "this$0");
                Button button = (MaterialButton) activity4.findViewById(R.id.resetPassword);
                // A null value fails this check with NullPointerException before the button
                // changes.
                Intrinsics.checkNotNullExpressionValue(bool2, "it");
                button.setEnabled(bool2.booleanValue());
                return;
            default:
                ResetPasswordActivity activity5 = this.activity;
                List list2 = (List) obj;
                ResetPasswordActivity.ResetPasswordCompanion companion5 = ResetPasswordActivity.Companion;
                Intrinsics.checkNotNullParameter(activity5, "this$0");
                // Unlike mode 2, the requirements colour here depends only on PasswordInvalid and
                // not on whether a submit is in progress.
                if (list2.contains(ResetPasswordViewModel.ValidationError.PasswordInvalid)) {
                    ((TextView) activity5.findViewById(R.id.passwordRequirements)).setTextColor(ContextCompat.getColor(activity5, R.color.error));
                } else {
                    ((TextView) activity5.findViewById(R.id.passwordRequirements)).setTextColor(ContextCompat.getColor(activity5, R.color.appBlack));
                }
                // A mismatch turns on the confirm field's error and shows errorPassword, and its
                // absence clears both. A list holding only PasswordDoesNotMatch therefore leaves
                // the text appBlack and shows the mismatch error.
                if (list2.contains(ResetPasswordViewModel.ValidationError.PasswordDoesNotMatch)) {
                    ((CustomTextInputLayout) activity5.findViewById(R.id.confirmPasswordLayout)).setErrorEnabled(true);
                    TextView textView5 = (TextView) activity5.findViewById(R.id.errorPassword);
                    Intrinsics.checkNotNullExpressionValue(textView5, "errorPassword");
                    ViewUtilsKt.setVisible(textView5);
                    return;
                }
                ((CustomTextInputLayout) activity5.findViewById(R.id.confirmPasswordLayout)).setErrorEnabled(false);
                TextView textView6 = (TextView) activity5.findViewById(R.id.errorPassword);
                Intrinsics.checkNotNullExpressionValue(textView6, "errorPassword");
                ViewUtilsKt.setGone(textView6);
                return;
        }
    }

    @Override
    public void run() {
        // As an Action this ignores mode and closes the activity on every call.
        Activity activity = this.activity;
        ResetPasswordActivity.ResetPasswordCompanion companion = ResetPasswordActivity.Companion;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        activity.finish();
    }

    public ResetPasswordObserver(ResetPasswordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }
}
