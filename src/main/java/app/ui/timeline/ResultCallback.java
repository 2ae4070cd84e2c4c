/*
 * Routes the outcome of a user load on a HomeTabViewModel. Mode 0 publishes the User to results,
 * and every other mode publishes the Throwable to errorState.
 */
package app.ui.timeline;

import app.base2.BaseViewModel;

import app.clinical.User;

import app.medications.selection.HomeTabViewModel;

import io.reactivex.rxjava3.subjects.BehaviorSubject;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

public final class ResultCallback implements Consumer {
	public final HomeTabViewModel owner;
	public final int mode;

	public ResultCallback(HomeTabViewModel medicationViewModel, int mode) {
		this.mode = mode;
		this.owner = medicationViewModel;
	}

	@Override
	public final void accept(Object value) {
		switch (this.mode) {
			case 0:
				HomeTabViewModel medicationViewModel = this.owner;
				User user = (User) value;
				Intrinsics.checkNotNullParameter(medicationViewModel, "this$0");
				((BehaviorSubject) medicationViewModel.results).onNext(user);
				return;
			default:
				// The owner is used through its BaseViewModel type to reach errorState.
				BaseViewModel baseViewModel = this.owner;
				Throwable error = (Throwable) value;
				Intrinsics.checkNotNullParameter(baseViewModel, "this$0");
				baseViewModel.errorState.onNext(error);
				return;
		}
	}
}
