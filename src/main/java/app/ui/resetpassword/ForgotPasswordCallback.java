/*
 * Provides four reset-password reactions in one Consumer, chosen by the mode fixed at
 * construction. Modes 0 and 2 react to success values, and mode 1 and every other mode react to
 * errors. Each branch switches loadingState off. They differ in whether they emit a close event,
 * complete closeEvents or push the error to errorState. The incoming object is cast to the type
 * its mode expects, so wiring a mode to the wrong stream throws ClassCastException.
 */
package app.ui.resetpassword;

import io.reactivex.rxjava3.functions.Consumer;

import app.base2.BaseViewModel;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;
import com.peldero.bfc.ui.onboarding.login.resetPassword.ResetPasswordViewModel;

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

public final class ForgotPasswordCallback implements Consumer {
    public final int mode;
    public final ResetPasswordViewModel viewModel;

    @Override
    public final void accept(Object obj) {
        switch (mode) {
            case 0:
                ResetPasswordViewModel viewModel = this.viewModel;
                ForgotPasswordContinuation forgotPasswordContinuation = (ForgotPasswordContinuation) obj;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                // On success loading ends and one close event is emitted, and closeEvents stays
                // open for later events.
                viewModel.loadingState.onNext(Boolean.FALSE);
                viewModel.closeEvents.onNext(Unit.INSTANCE);
                return;
            case 1:
                BaseViewModel viewModel2 = this.viewModel;
                Throwable th = (Throwable) obj;
                Intrinsics.checkNotNullParameter(viewModel2, "this$0");
                viewModel2.loadingState.onNext(Boolean.FALSE);
                viewModel2.errorState.onNext(th);
                return;
            case 2:
                ResetPasswordViewModel viewModel3 = this.viewModel;
                Unit unit = (Unit) obj;
                Intrinsics.checkNotNullParameter(viewModel3, "this$0");
                viewModel3.loadingState.onNext(Boolean.FALSE);
                // Completing closeEvents means no further close events can be delivered through
                // it.
                viewModel3.closeEvents.onComplete();
                return;
            // Any mode other than 0 to 2 lands here. It differs from mode 1 only in order, because
            // the error is published before loading is switched off.
            default:
                BaseViewModel viewModel4 = this.viewModel;
                Throwable th2 = (Throwable) obj;
                Intrinsics.checkNotNullParameter(viewModel4, "this$0");
                viewModel4.errorState.onNext(th2);
                viewModel4.loadingState.onNext(Boolean.FALSE);
                return;
        }
    }

    public ForgotPasswordCallback(ResetPasswordViewModel viewModel, int mode) {
        this.mode = mode;
        this.viewModel = viewModel;
    }
}
