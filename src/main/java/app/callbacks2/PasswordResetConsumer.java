/*
 * Routes the results of a FluMapViewModel's asynchronous calls into that view model's state
 * subjects. The kind given at construction picks the branch. Error branches push false to
 * loadingState, and most of them also forward the throwable to errorState. Success branches clear
 * loading and publish the result, select the first entry of a list, or signal a continuation.
 */
package app.callbacks2;

import com.amazonaws.mobileconnectors.cognitoidentityprovider.continuations.ForgotPasswordContinuation;

import app.base2.BaseViewModel;

import java.util.List;

import kotlin.Unit;

import kotlin.collections.CollectionsKt;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class PasswordResetConsumer implements Consumer {
    public final int kind;
    public final FluMapViewModel owner;

    public PasswordResetConsumer(FluMapViewModel fluMapViewModel, int kind) {
        this.kind = kind;
        this.owner = fluMapViewModel;
    }

    @Override
    public final void accept(Object object) {
        // Kind 3 and the default branch run the same code. Kind 1 clears loading without
        // forwarding the error.
        switch (this.kind) {
            default: {
                BaseViewModel viewModel = this.owner;
                Throwable error = (Throwable) object;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.loadingState.onNext(Boolean.FALSE);
                viewModel.errorState.onNext(error);
                return;
            }
            case 4: {
                // The continuation object itself is not read; only the Unit signal is published on
                // continuationState.
                ForgotPasswordContinuation continuation = (ForgotPasswordContinuation) object;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.continuationState.onNext(Unit.INSTANCE);
                return;
            }
            case 3: {
                BaseViewModel viewModel = this.owner;
                Throwable error = (Throwable) object;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.loadingState.onNext(Boolean.FALSE);
                viewModel.errorState.onNext(error);
                return;
            }
            case 2: {
                Boolean result = (Boolean) object;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                this.owner.loadingState.onNext(Boolean.FALSE);
                // The Boolean result is forwarded unchanged, after loading has already been
                // cleared.
                this.owner.resultState.onNext(result);
                return;
            }
            case 1: {
                BaseViewModel viewModel = this.owner;
                Throwable error = (Throwable) object;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                viewModel.loadingState.onNext(Boolean.FALSE);
                return;
            }
            case 0: {
                List list = (List) object;
                Intrinsics.checkNotNullParameter(this.owner, "this$0");
                Intrinsics.checkNotNullExpressionValue(list, "it");
                // An empty list selects nothing, but loading is still cleared below. For the list
                // ["a","b"], select receives "a".
                if (!list.isEmpty()) {
                    this.owner.select((String) CollectionsKt.first(list));
                }
                this.owner.loadingState.onNext(Boolean.FALSE);
                return;
            }
        }
    }
}
