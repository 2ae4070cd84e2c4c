/*
 * Handles results of login view model calls as RxJava values, one kind per callback. Kinds 0, 2
 * and 4 take successful values, and kinds 1, 3 and the rest take Throwables. Every kind pushes
 * false onto loadingState to end the loading state. Only kind 0 assigns a view model field. Kind 1
 * forwards nothing, and the other kinds pass the value on to a subject.
 */
package app.ui.login;

import app.base2.BaseViewModel;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class CodeResultObserver implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final int kind;
    public final LoginViewModel viewModel;

    public CodeResultObserver(LoginViewModel loginViewModel, int i) {
        this.kind = i;
        this.viewModel = loginViewModel;
    }

    @Override
    public final void accept(Object value) {
        switch (this.kind) {
            case 0:
                LoginViewModel codeViewModel = this.viewModel;
                List codes = (List) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(codeViewModel, "this$0");
                kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(codes, "it");
                // Only the first code is used; an empty list submits nothing but still ends
                // loading. For ["1234", "5678"], "1234" goes to codeSubmitted and into
                // verificationCode.
                if (!codes.isEmpty()) {
                    String code = (String) CollectionsKt.first(codes);
                    kotlin.jvm.internal.Intrinsics.checkNotNullParameter(code, "code");
                    // codeSubmitted gets the code before verificationCode is assigned.
                    codeViewModel.codeSubmitted.onNext(code);
                    codeViewModel.verificationCode = code;
                }
                codeViewModel.loadingState.onNext(Boolean.FALSE);
                return;
            case 1:
                BaseViewModel failedViewModel = this.viewModel;
                // The error is dropped; unlike kind 3 and the default, it never reaches
                // errorState.
                Throwable ignoredError = (Throwable) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(failedViewModel, "this$0");
                failedViewModel.loadingState.onNext(Boolean.FALSE);
                return;
            case 2:
                LoginViewModel resultViewModel = this.viewModel;
                Boolean result = (Boolean) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(resultViewModel, "this$0");
                resultViewModel.loadingState.onNext(Boolean.FALSE);
                // The Boolean is passed on unchanged after loading ends.
                resultViewModel.errorState2.onNext(result);
                return;
            case 3:
                BaseViewModel errorViewModel = this.viewModel;
                Throwable error = (Throwable) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(errorViewModel, "this$0");
                errorViewModel.loadingState.onNext(Boolean.FALSE);
                // Loading ends before the error is emitted; the default kind emits the error
                // first.
                errorViewModel.errorState.onNext(error);
                return;
            case 4:
                LoginViewModel stateViewModel = this.viewModel;
                Boolean state = (Boolean) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(stateViewModel, "this$0");
                stateViewModel.loadingState.onNext(Boolean.FALSE);
                // The Boolean goes to loadingState2 only after loadingState has received false.
                stateViewModel.loadingState2.onNext(state);
                return;
            default:
                BaseViewModel lastViewModel = this.viewModel;
                Throwable failure = (Throwable) value;
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(lastViewModel, "this$0");
                lastViewModel.errorState.onNext(failure);
                lastViewModel.loadingState.onNext(Boolean.FALSE);
                return;
        }
    }
}
