/*
 * Clears the welcome view model's loading flag and publishes a received Throwable to its error
 * state, for use as an RxJava error consumer. Both values of type run the same steps.
 */
package app.onboarding2;

import app.base2.BaseViewModel;

import com.peldero.bfc.ui.onboarding.welcome.WelcomeViewModel;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class WelcomeErrorCallback implements Consumer {
    public final int type;
    public final WelcomeViewModel viewModel;

    public WelcomeErrorCallback(WelcomeViewModel viewModel, int type) {
        this.type = type;
        this.viewModel = viewModel;
    }

    @Override
    public final void accept(Object p1) {
        switch (this.type) {
            case 0:
                BaseViewModel baseViewModel = this.viewModel;
                Throwable th = (Throwable) p1;
                Intrinsics.checkNotNullParameter(baseViewModel, "this$0");
                // Loading is switched off before the error is emitted, so observers of both
                // subjects see loading end first.
                baseViewModel.loadingState.onNext(Boolean.FALSE);
                baseViewModel.errorState.onNext(th);
                return;
            default:
                BaseViewModel baseViewModel2 = this.viewModel;
                Throwable th2 = (Throwable) p1;
                Intrinsics.checkNotNullParameter(baseViewModel2, "this$0");
                baseViewModel2.loadingState.onNext(Boolean.FALSE);
                baseViewModel2.errorState.onNext(th2);
                return;
        }
    }
}
