/*
 * Updates the new-account screen from Rx emissions, with kind choosing one of four handlers that
 * all act on the same activity. Kind 0 takes a Unit: it stores the login in the secure store,
 * saves the marketing opt-in choice to preferences, and starts the welcome screen on a cleared
 * task followed by the verification screen. Kind 1 maps a list of unmet password requirements onto
 * the requirement checkboxes and error styling. Kind 2 enables or disables the register button.
 * Any other kind shows or hides the email, password and confirm-password errors from a list of
 * validation errors.
 */
package ui.onboarding.observers;

import io.reactivex.rxjava3.functions.Consumer;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.peldero.bfc.service.PasswordRequirement;
import com.peldero.bfc.ui.onboarding.account.NewAccountActivity;
import com.peldero.bfc.ui.onboarding.account.NewAccountViewModel;
import com.peldero.bfc.ui.onboarding.verification.AccountVerificationActivity;
import com.peldero.bfc.ui.onboarding.welcome.WelcomeActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import com.kaz.braunthermometer.R;

import app.fever2.OptInOption;
import app.prefs.AppPreferences;
import app.prefs.SecureUserStore;
import app.ui.pickers.ViewUtilsKt;
import app.util.AppUtils;

import androidx.core.content.ContextCompat;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import java.util.List;
import java.util.Objects;

public final class NewAccountObserver implements Consumer<Object>
{
    /**
     * Values 0, 1 and 2 pick fixed handlers in accept; every other value falls to the
     * validation-error handler.
     */
    public final int kind;
    public final NewAccountActivity activity;

    @Override
    public final void accept(Object value) {
        // The value must match kind: Unit for 0, a list of PasswordRequirement for 1, Boolean for
        // 2, and a list of ValidationError otherwise. A wrong type for kinds 0 or 2 throws
        // ClassCastException at the cast.
        switch (kind) {
            case 0:
                NewAccountActivity newAccountActivity = activity;
                Unit it = (Unit) value;
                NewAccountActivity.Launcher launcherForSignup = NewAccountActivity.Companion;
                Intrinsics.checkNotNullParameter(newAccountActivity, "this$0");
                SecureUserStore secureUserStore = newAccountActivity.sessionStore;
                // sessionStore is a late-initialized field. If it was never set, this call throws,
                // and the following throw statement is never reached.
                if (secureUserStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("securePreferencesService");
                    throw null;
                }
                // The mail and its checksum are both written from the same login string, each
                // behind its own uninitialized-field guard.
                secureUserStore.setUserMail(newAccountActivity.login);
                SecureUserStore secureUserStore2 = newAccountActivity.sessionStore;
                if (secureUserStore2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("securePreferencesService");
                    throw null;
                }
                secureUserStore2.setUserMailChecksum(newAccountActivity.login);

                // Marketing optin
                AppPreferences preferencesService2 = newAccountActivity.tracker;
                // Same uninitialized-field guard, here for the preferences holder used to store
                // the opt-in.
                if (preferencesService2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("preferencesService");
                    throw null;
                }
                OptInOption.Companion companion = OptInOption.Companion;
                // The opt-in state is read from the checkbox when this emission arrives.
                boolean checked = ((CheckBox) newAccountActivity.findCachedView(R.id.marketingOptinCheckBox)).isChecked();
                Objects.requireNonNull(companion);
                // Checked maps to the opt-in text and unchecked to the opt-out text. The text, not
                // a boolean, is stored under the marketingOptin key.
                String preferenceValue = checked ? OptInOption.OPT_IN.getOptinText() : OptInOption.OPT_OUT.getOptinText();

                AppUtils.INSTANCE.putPreferenceValue(preferencesService2.prefs, "marketingOptin", preferenceValue);

                Intent welcomeIntent = new Intent(newAccountActivity, WelcomeActivity.class);
                // NEW_TASK together with CLEAR_TASK clears the existing task, so the welcome
                // screen starts a fresh one and back navigation cannot return to this form.
                welcomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                newAccountActivity.startActivity(welcomeIntent);

                // Started after the welcome intent and given the login and password held by this
                // activity.
                AccountVerificationActivity.Companion.start(newAccountActivity, newAccountActivity.login, newAccountActivity.password);

                return;
            case 1:
                NewAccountActivity activity = this.activity;
                List<? extends PasswordRequirement> errors = (List) value;
                NewAccountActivity.Launcher launcherForErrors = NewAccountActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Error styling applies only once the view model's showErrors flag is set. The
                // checkbox updates below run either way.
                if (activity.getViewModel().showErrors) {
                    activity.setCheckboxErrorState(true);
                    Intrinsics.checkNotNullExpressionValue(errors, "errors");
                    // With an empty list, only the checkbox error state is set. The error colour
                    // and the password field error are applied only when at least one requirement
                    // is unmet.
                    if (!errors.isEmpty()) {
                        TextView requirements = (TextView) activity.findCachedView(R.id.passwordRequirements);
                        requirements.setTextColor(ContextCompat.getColor(activity, R.color.error));
                        ((CustomTextInputLayout) activity.findCachedView(R.id.registerPasswordEditLayout)).setErrorEnabled(true);
                    }
                }
                // Each checkbox is checked when its requirement is absent from the list; x ^ true
                // is plain negation. Example: errors [Numbers, Minimum8Characters] leaves
                // lowercase, uppercase and special checked, and clears min-8 and numbers.
                boolean lowercaseMissing = errors.contains(PasswordRequirement.LowercaseLetters);
                boolean numbersMet = true;
                ((MaterialCheckBox) activity.findCachedView(R.id.lowercaseNeeded)).setChecked(lowercaseMissing ^ true);
                ((MaterialCheckBox) activity.findCachedView(R.id.uppercaseNeeded)).setChecked(errors.contains(PasswordRequirement.UppercaseLetters) ^ true);
                ((MaterialCheckBox) activity.findCachedView(R.id.specialCharacterNeeded)).setChecked(errors.contains(PasswordRequirement.SpecialCharacters) ^ true);
                ((MaterialCheckBox) activity.findCachedView(R.id.min8CharacterNeeded)).setChecked(errors.contains(PasswordRequirement.Minimum8Characters) ^ true);
                MaterialCheckBox numbersCheckBox = (MaterialCheckBox) activity.findCachedView(R.id.numbersNeeded);
                // numbersMet starts true and flips only when Numbers is present, which is the same
                // negation as the other boxes, written out.
                if (errors.contains(PasswordRequirement.Numbers)) {
                    numbersMet = false;
                }
                numbersCheckBox.setChecked(numbersMet);
                return;
            case 2:
                activity = this.activity;
                Boolean enableSubmit = (Boolean) value;
                NewAccountActivity.Launcher launcherForButton = NewAccountActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                MaterialButton materialButton = (MaterialButton) activity.findCachedView(R.id.registerButton);
                // A null Boolean fails this check before it is unboxed in setEnabled.
                Intrinsics.checkNotNullExpressionValue(enableSubmit, "it");
                materialButton.setEnabled(enableSubmit);
                return;
            default:
                activity = this.activity;
                errors = (List) value;
                NewAccountActivity.Launcher launcherForValidation = NewAccountActivity.Companion;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // The three validation errors are checked independently, so any mix is handled. An
                // empty list hides both error labels, turns off both field errors and resets the
                // requirements text to appBlack.
                if (errors.contains(NewAccountViewModel.ValidationError.EmailInvalid)) {
                    ((CustomTextInputLayout) activity.findCachedView(R.id.registerLoginEditLayout)).setErrorEnabled(true);
                    TextView errorEmail = (TextView) activity.findCachedView(R.id.errorEmail);
                    Intrinsics.checkNotNullExpressionValue(errorEmail, "errorEmail");
                    ViewUtilsKt.setVisible(errorEmail);
                } else {
                    ((CustomTextInputLayout) activity.findCachedView(R.id.registerLoginEditLayout)).setErrorEnabled(false);
                    TextView errorEmail = (TextView) activity.findCachedView(R.id.errorEmail);
                    Intrinsics.checkNotNullExpressionValue(errorEmail, "errorEmail");
                    ViewUtilsKt.setGone(errorEmail);
                }

                // Password validity only recolours the requirements text, to the error colour or
                // appBlack. It does not toggle the password field's error state.
                if (errors.contains(NewAccountViewModel.ValidationError.PasswordInvalid)) {
                    TextView requirements = (TextView) activity.findCachedView(R.id.passwordRequirements);
                    requirements.setTextColor(ContextCompat.getColor(activity, R.color.error));
                } else {
                    TextView requirements = (TextView) activity.findCachedView(R.id.passwordRequirements);
                    requirements.setTextColor(ContextCompat.getColor(activity, R.color.appBlack));
                }

                // A mismatch between the two password fields is reported on the confirm field and
                // its own error label.
                if (errors.contains(NewAccountViewModel.ValidationError.PasswordDoesNotMatch)) {
                    ((CustomTextInputLayout) activity.findCachedView(R.id.confirmPasswordEditLayout)).setErrorEnabled(true);
                    TextView errorPassword = (TextView) activity.findCachedView(R.id.errorPassword);
                    Intrinsics.checkNotNullExpressionValue(errorPassword, "errorPassword");
                    ViewUtilsKt.setVisible(errorPassword);
                } else {
                    ((CustomTextInputLayout) activity.findCachedView(R.id.confirmPasswordEditLayout)).setErrorEnabled(false);
                    TextView errorPassword = (TextView) activity.findCachedView(R.id.errorPassword);
                    Intrinsics.checkNotNullExpressionValue(errorPassword, "errorPassword");
                    ViewUtilsKt.setGone(errorPassword);
                }
                return;
        }
    }

    public NewAccountObserver(NewAccountActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

}
