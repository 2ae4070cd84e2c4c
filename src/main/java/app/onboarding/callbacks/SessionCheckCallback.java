/*
 * Routes values from RxJava streams into the BehaviorSubjects of a VerificationViewModel, with the
 * constructor's kind choosing among four handlers. Kind 0 takes a Unit, 1 a state-check error, 2 a
 * state-check Boolean, and any other kind a resend error. Every handler emits false on
 * loadingState, whether the call succeeded or failed.
 */
package app.onboarding.callbacks;

import io.reactivex.rxjava3.functions.Consumer;
import app.base2.BaseViewModel;
import kotlin.jvm.internal.Intrinsics;
import io.reactivex.rxjava3.subjects.BehaviorSubject;
import kotlin.Unit;

public final class SessionCheckCallback implements Consumer {
    public final int kind;
    public final VerificationViewModel owner;

    public SessionCheckCallback(VerificationViewModel viewModel, int i) {
        this.kind = i;
        this.owner = viewModel;
    }

    private final void accept$onAccountVerified(Unit unit) {
        VerificationViewModel this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.loadingState.onNext(Boolean.FALSE);
        this$0.loginError.onNext(Boolean.TRUE);
    }

    private final void onVerificationStateCheckError(Throwable th) {
        VerificationViewModel this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        BehaviorSubject<Boolean> behaviorSubject = this$0.loadingState;
        Boolean bool = Boolean.FALSE;
        behaviorSubject.onNext(bool);
        // The state-check error emits false on loginError and passes the throwable to errorState;
        // the resend error handler leaves loginError untouched.
        this$0.loginError.onNext(bool);
        this$0.errorState.onNext(th);
    }

    private final void onVerificationStateCheckSuccess(Boolean bool) {
        VerificationViewModel this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // loginSuccess gets the Boolean before loadingState turns false, so observers of both see
        // the result first.
        this$0.loginSuccess.onNext(bool);
        this$0.loadingState.onNext(Boolean.FALSE);
    }

    private final void resendSubscribe$lambda$0(Throwable th) {
        BaseViewModel this$0 = this.owner;
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.errorState.onNext(th);
        this$0.loadingState.onNext(Boolean.FALSE);
    }

    @Override // al.Consumer
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                accept$onAccountVerified((Unit) obj);
                return;
            case 1:
                onVerificationStateCheckError((Throwable) obj);
                return;
            case 2:
                onVerificationStateCheckSuccess((Boolean) obj);
                return;
            default:
                resendSubscribe$lambda$0((Throwable) obj);
                return;
        }
    }
}
