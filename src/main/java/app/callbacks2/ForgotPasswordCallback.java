/*
 * Applies view-model emissions to a ForgotPasswordActivity's views. The kind given at construction
 * picks the branch. Kind 0 toggles the send button, 2 shows or hides the email error, 3 fills in
 * the country field, and 1 moves on to the reset-password screen. Any other kind may open the
 * country selector and then clears the loading state. Every branch reaches the screen through
 * findCachedView and getViewModel, so it only works once the activity's views exist, and it must
 * run on the Android main thread.
 */
package app.callbacks2;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity;
import com.peldero.bfc.ui.onboarding.login.resetPassword.ResetPasswordActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import com.kaz.braunthermometer.R;

import countryselection.CountrySelectorBottomSheet;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.Objects;

import kotlin.Unit;

import countries.CountryNamesKt;

import app.ui.pickers.ViewUtilsKt;

public final class ForgotPasswordCallback implements Consumer {
    /**
     * Values 0 through 3 have their own case; every other value, such as 4, takes the default
     * branch.
     */
    public final int kind;
    public final ForgotPasswordActivity activity;

    public ForgotPasswordCallback(ForgotPasswordActivity forgotPasswordActivity, int kind) {
        this.kind = kind;
        this.activity = forgotPasswordActivity;
    }

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            case 1: {
                Unit unit = (Unit) object;
                ForgotPasswordActivity.Companion companion = ForgotPasswordActivity.Companion;
                // If the activity reference is null, checkNotNullParameter throws a
                // NullPointerException naming "this$0" before anything else happens.
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Calling finish before startActivity takes this screen off the back stack, so
                // pressing back from the reset screen does not return here.
                this.activity.finish();
                ResetPasswordActivity.Companion resetCompanion = ResetPasswordActivity.Companion;
                String email = this.activity.getViewModel().email;
                // The flag received by this screen is passed on unchanged. It defaults to false
                // when the extra is absent.
                boolean showCountryCode = this.activity.getIntent().getBooleanExtra("SHOW_COUNTRY_CODE_PARAM", false);
                Objects.requireNonNull(resetCompanion);
                Intrinsics.checkNotNullParameter(email, "email");
                Intent intent = new Intent(this.activity, ResetPasswordActivity.class);
                // The reset screen receives the view model's email and the country-code flag under
                // these two extra keys.
                intent.putExtra("EMAIL_PARAM", email);
                intent.putExtra("SHOW_COUNTRY_CODE_PARAM", showCountryCode);
                this.activity.startActivity(intent);
                return;
            }
            case 3: {
                String countryCode = (String) object;
                ForgotPasswordActivity.Companion companion = ForgotPasswordActivity.Companion;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                EditText editText = (TextInputEditText) this.activity.findCachedView(R.id.countrySelectionEditText);
                // If the cached lookup returns null, the whole update is skipped, including the
                // hint colour change.
                if (editText != null) {
                    Intrinsics.checkNotNullExpressionValue(countryCode, "it");
                    // The emitted country code becomes a display name through countryDisplayName.
                    // The input layout's hint is then tinted with the appAccent colour.
                    editText.setText(CountryNamesKt.countryDisplayName(countryCode));
                    ((CustomTextInputLayout) this.activity.findCachedView(R.id.countrySelectionInput))
                            .setDefaultHintTextColor(ColorStateList.valueOf(editText.getContext()
                            .getColor(R.color.appAccent)));
                }
                return;
            }
            case 0: {
                Boolean enabled = (Boolean) object;
                ForgotPasswordActivity.Companion companion = ForgotPasswordActivity.Companion;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                // Unlike kind 3, this branch has no null guard, so the send button must be present
                // in the layout.
                Button button = (MaterialButton) this.activity.findCachedView(R.id.send);
                Intrinsics.checkNotNullExpressionValue(enabled, "it");
                button.setEnabled(enabled);
                return;
            }
            case 2: {
                Boolean hasError = (Boolean) object;
                ForgotPasswordActivity.Companion companion = ForgotPasswordActivity.Companion;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(hasError, "it");
                // The two arms set opposite states, so the layout's error flag and the visibility
                // of the error text always change together.
                if (hasError) {
                    ((CustomTextInputLayout) this.activity.findCachedView(R.id.emailLayout)).setErrorEnabled(true);
                    TextView emailError = (TextView) this.activity.findCachedView(R.id.emailError);
                    Intrinsics.checkNotNullExpressionValue(emailError, "emailError");
                    ViewUtilsKt.show(emailError);
                } else {
                    ((CustomTextInputLayout) this.activity.findCachedView(R.id.emailLayout)).setErrorEnabled(false);
                    TextView emailError = (TextView) this.activity.findCachedView(R.id.emailError);
                    Intrinsics.checkNotNullExpressionValue(emailError, "emailError");
                    ViewUtilsKt.hide(emailError);
                }
                return;
            }
            // This branch reads the value as a Boolean that decides whether the country selector
            // sheet opens.
            default: {
                Boolean showSelector = (Boolean) object;
                ForgotPasswordActivity.Companion companion = ForgotPasswordActivity.Companion;
                Intrinsics.checkNotNullParameter(this.activity, "this$0");
                Intrinsics.checkNotNullExpressionValue(showSelector, "it");
                if (showSelector) {
                    CountrySelectorBottomSheet.Companion selectorCompanion = CountrySelectorBottomSheet.Companion;
                    // The callback holds this activity, so the country picked in the sheet is
                    // delivered back to this screen.
                    CountrySelectorCallback callback = new CountrySelectorCallback(this.activity);
                    Objects.requireNonNull(selectorCompanion);
                    // The sheet is shown under the tag "country_selector" through the activity's
                    // support fragment manager.
                    new CountrySelectorBottomSheet(callback).show(this.activity.getSupportFragmentManager(), "country_selector");
                }
                // The loading state is cleared whether or not the selector was shown.
                this.activity.getViewModel().loadingState.onNext(Boolean.FALSE);
                return;
            }
        }
    }
}
