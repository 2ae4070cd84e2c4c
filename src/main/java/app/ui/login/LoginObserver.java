/*
 * Reacts to login screen streams, picked by kind. Kind 0 maps each onboarding step to the next
 * screen or to a progress layout. Kind 1 handles login errors: it sends users whose account is not
 * confirmed to verification with the entered login and password, and shows every other error in a
 * banner. Kind 2 writes the selected country into the country field. Any other kind opens the
 * country selector when the value is true. On both of its branches, this last kind ends the view
 * model's loading state.
 */
package app.ui.login;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.util.Log;
import android.widget.EditText;

import com.amazonaws.services.cognitoidentityprovider.model.UserNotConfirmedException;
import com.google.android.material.textfield.TextInputEditText;
import com.peldero.bfc.ui.mainnav.MainNavActivity;
import com.peldero.bfc.ui.onboarding.login.LoginActivity;
import com.peldero.bfc.ui.onboarding.pairing.OnboardingPairingActivity;
import com.peldero.bfc.ui.onboarding.privacy.PrivacyPolicyActivity;
import com.peldero.bfc.ui.onboarding.profile.AddProfilesActivity;
import com.peldero.bfc.ui.onboarding.profile.NewProfileActivity;
import com.peldero.bfc.ui.onboarding.terms.TermsOfUseActivity;
import com.peldero.bfc.ui.onboarding.verification.AccountVerificationActivity;
import com.peldero.bfc.ui.view.CustomTextInputLayout;
import com.kaz.braunthermometer.R;

import app.device.banner.BannerHost;
import app.fever2.OnboardingStep;
import app.prefs.SecureUserStore;
import countryselection.CountrySelectorBottomSheet;
import countries.CountryNamesKt;

import java.util.Objects;

public final class LoginObserver implements io.reactivex.rxjava3.functions.Consumer<Object> {
    /**
     * 0 handles onboarding steps, 1 errors, 2 country codes, and any other value the selector
     * flag.
     */
    public final int kind;
    public final LoginActivity activity;

    public LoginObserver(LoginActivity loginActivity, int i) {
        this.kind = i;
        this.activity = loginActivity;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                LoginActivity stepActivity = this.activity;
                OnboardingStep step = (OnboardingStep) value;
                LoginActivity.Companion stepCompanion = LoginActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stepActivity, "this$0");
                // The step's ordinal is mapped through WhenMappings to cases 1 to 6; a null step
                // becomes -1 and, like any unmapped ordinal, does nothing.
                switch (step == null ? -1 : LoginActivity.WhenMappings.$EnumSwitchMapping$0[step.ordinal()]) {
                    case 1:
                        // The whole content view is replaced by the progress layout and no screen
                        // is started.
                        stepActivity.setContentView(R.layout.progress_layout);
                        stepActivity.showProgress(null);
                        return;
                    case 2:
                        // hasLabel picks the profile screen: true opens AddProfilesActivity, false
                        // opens NewProfileActivity with null and true; either way the login
                        // activity finishes.
                        if (stepActivity.getViewModel().model.hasLabel()) {
                            AddProfilesActivity.Companion.start(stepActivity);
                            stepActivity.finish();
                            return;
                        }
                        NewProfileActivity.Companion.start(stepActivity, null, true);
                        stepActivity.finish();
                        return;
                    case 3:
                        // The privacy and terms screens are started without finish, so the login
                        // activity stays below them in the back stack.
                        PrivacyPolicyActivity.Companion.start(stepActivity, stepActivity.z0(), true);
                        return;
                    case 4:
                        TermsOfUseActivity.Companion.start(stepActivity, stepActivity.z0(), true);
                        return;
                    case 5:
                        OnboardingPairingActivity.Companion.start(stepActivity, true);
                        stepActivity.finish();
                        return;
                    case 6:
                        // deviceStore is a late-initialised field; if it is still null, this
                        // throws UninitializedPropertyAccessException naming
                        // securePreferencesService, and no screen is started.
                        SecureUserStore secureUserStore = stepActivity.deviceStore;
                        if (secureUserStore != null) {
                            // The login is saved as the user mail before the main screen opens.
                            secureUserStore.setUserMail(stepActivity.login);
                            Intent intent = new Intent(stepActivity, MainNavActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the current task, so
                            // MainNavActivity becomes its root and back cannot return to the login
                            // or onboarding screens.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            stepActivity.startActivity(intent);
                            return;
                        }
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("securePreferencesService");
                        throw null;
                    default:
                        return;
                }
            case 1:
                LoginActivity errorActivity = this.activity;
                Throwable error = (Throwable) value;
                LoginActivity.Companion errorCompanion = LoginActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorActivity, "this$0");
                // An unconfirmed account finishes this activity and starts the verification screen
                // with the activity's login and password; no banner is shown in that case.
                if (error instanceof UserNotConfirmedException) {
                    errorActivity.finish();
                    AccountVerificationActivity.Companion.start(errorActivity, errorActivity.login, errorActivity.password);
                    return;
                }
                // Any other error must be non-null and is shown in an error banner on the
                // activity.
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(error, "it");
                BannerHost.BannerHostUtil.showErrorBanner(errorActivity, error);
                return;
            case 2:
                LoginActivity countryActivity = this.activity;
                String countryCode = (String) value;
                LoginActivity.Companion countryCompanion = LoginActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(countryActivity, "this$0");
                // If the field is not in the current layout, findViewById returns null and the
                // code is ignored.
                EditText text = (TextInputEditText) countryActivity.findViewById(R.id.countrySelectionEditText);
                if (text != null) {
                    kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(countryCode, "it");
                    // Both lines log under the tag "test": the display name for the code and the
                    // field's locale.
                    Log.d("test", kotlin.jvm.internal.Intrinsics.stringPlus("  ", CountryNamesKt.countryDisplayName(countryCode)));
                    Log.d("test", kotlin.jvm.internal.Intrinsics.stringPlus("  ", text.getResources().getConfiguration().locale));
                    // The field shows the country name of the code, not the raw code. The input's
                    // hint is then tinted appAccent and the login button state is rechecked.
                    text.setText(CountryNamesKt.countryDisplayName(countryCode));
                    ((CustomTextInputLayout) countryActivity.findViewById(R.id.countrySelectionInput)).setDefaultHintTextColor(ColorStateList.valueOf(text.getContext().getColor(R.color.appAccent)));
                    countryActivity.updateLoginButtonState();
                    return;
                }
                return;
            default:
                LoginActivity selectorActivity = this.activity;
                Boolean show = (Boolean) value;
                LoginActivity.Companion selectorCompanion = LoginActivity.Companion;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(selectorActivity, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(show, "it");
                if (show.booleanValue()) {
                    CountrySelectorBottomSheet.Companion sheetCompanion = CountrySelectorBottomSheet.Companion;
                    // The sheet gets a CodeSubmitHandler wrapping this activity and is added to
                    // the activity's fragment manager under the tag "country_selector".
                    CodeSubmitHandler codeSubmitHandler = new CodeSubmitHandler(selectorActivity);
                    Objects.requireNonNull(sheetCompanion);
                    // Each true value creates and shows a new sheet; nothing checks for one
                    // already showing under that tag.
                    new CountrySelectorBottomSheet(codeSubmitHandler).show(selectorActivity.getSupportFragmentManager(), "country_selector");
                }
                // Loading ends on both branches, including when the value is false and no sheet
                // opens.
                selectorActivity.getViewModel().loadingState.onNext(Boolean.FALSE);
                return;
        }
    }
}
