package ui.onboarding.observers;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import app.base2.BaseViewModel;

import ol.x_2;

import com.peldero.bfc.ui.onboarding.account.NewAccountViewModel;

/**
 * Kind 0 handles completion. Any other kind treats the value as a Throwable.
 */
public final class AccountStateObserver implements c_2
{
    public final int kind;
    public final NewAccountViewModel viewModel;

    @Override
    public final void accept(Object value) {
        switch (kind) {
            case 0:
                NewAccountViewModel accountViewModel = viewModel;
                x_2 it = (x_2) value;
                Intrinsics.checkNotNullParameter(accountViewModel, "this$0");
                // Loading is turned off before the submit signal is sent.
                accountViewModel.loadingState.emit(Boolean.FALSE);
                accountViewModel.submitSignal.emit(x_2.a);
                return;
            default:
                BaseViewModel viewModel = this.viewModel;
                Throwable t = (Throwable) value;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                // The error is published first, then loading is turned off.
                viewModel.errorState.emit(t);
                viewModel.loadingState.emit(Boolean.FALSE);
                return;
        }
    }

    public AccountStateObserver(NewAccountViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

}
