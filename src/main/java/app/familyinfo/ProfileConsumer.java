/*
 * Ties a UnitsViewModel to a stream. Kind 0 publishes a loaded User on the view model's subject,
 * and any other kind reports the Throwable through errorState.
 */
package app.familyinfo;

import app.base2.BaseViewModel;

import app.clinical.User;

import app.reminders.UnitsViewModel;

import kotlin.jvm.internal.Intrinsics;

import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

public final class ProfileConsumer implements Consumer {
    public final int kind;
    public final UnitsViewModel presenter;

    public ProfileConsumer(UnitsViewModel unitsViewModel, int kind) {
        this.kind = kind;
        this.presenter = unitsViewModel;
    }

    @Override
    public final void accept(Object object) {
        switch (this.kind) {
            default: {
                BaseViewModel viewModel = this.presenter;
                Throwable error = (Throwable) object;
                Intrinsics.checkNotNullParameter(viewModel, "this$0");
                // Only errorState receives the error; this branch does not touch loadingState.
                viewModel.errorState.onNext(error);
                return;
            }
            case 0: {
                User user = (User) object;
                Intrinsics.checkNotNullParameter(this.presenter, "this$0");
                ((BehaviorSubject) this.presenter.subject).onNext(user);
                return;
            }
        }
    }
}
