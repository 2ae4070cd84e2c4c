package app.callbacks2;

import com.peldero.bfc.ui.onboarding.login.forgotPassword.ForgotPasswordActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** Hands the country chosen in the selector to the forgot-password screen's view model. */
public final class CountrySelectorCallback implements Function1<String, Unit> {
    public final ForgotPasswordActivity activity;

    public CountrySelectorCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Unit invoke(String code) {
        activity.getViewModel().countrySelected(code);
        return Unit.INSTANCE;
    }
}
