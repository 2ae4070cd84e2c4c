/*
 * A single Rx consumer that takes one of two roles on the account view model, chosen by kind. Kind
 * 0 handles a Unit success: it ends loading and then emits on the submit signal. Any other kind
 * handles a Throwable: it publishes the error and then ends loading.
 */
package ui.onboarding.observers;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import app.base2.BaseViewModel;

import kotlin.Unit;

import com.peldero.bfc.ui.onboarding.account.NewAccountViewModel;

public final class AccountStateObserver implements Consumer
{
    public final int kind;
    public final NewAccountViewModel viewModel;

    @Override
    public final void accept(Object value) {
        // The value's type must match kind, Unit for 0 and Throwable otherwise, or the cast throws
        // ClassCastException.
        switch (kind) {
            case 0:
                NewAccountViewModel accountViewModel = viewModel;
                Unit it = (Unit) value;
                Intrinsics.checkNotNullParameter(accountViewModel, "this$0");
                accountViewModel.loadingState.onNext(Boolean.FALSE);
                accountViewModel.getSubmitSignal().onNext(Unit.INSTANCE);
                return;
            // Every kind other than 0 lands here, so any unknown kind is treated as the error
            // handler.
            default:
                BaseViewModel viewModel = this.viewModel;
                Throwable t = (Throwable) value;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.errorState.onNext(t);
                viewModel.loadingState.onNext(Boolean.FALSE);
                return;
        }
    }

    public AccountStateObserver(NewAccountViewModel viewModel, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
    }

}
