/*
 * Lets FamilyInfoPresenter drive a list stream. As a source it loads data, as a consumer it relays
 * results, and as an ObservableSource it registers the observer that receives them. The
 * presenter's listCallback field is the shared state: subscribe(Observer) sets it and accept reads
 * it. Results or errors that arrive before an observer is registered are dropped by the null
 * checks.
 */
package app.ui.timeline;

import java.util.List;

import app.familyinfo.FamilyInfoPresenter;

import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.core.Observer;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * In subscribe(ObservableEmitter), mode 0 loads momentums from the repository and any other mode
 * calls syncService.fetch. In accept, mode 1 forwards a list and any other mode forwards a
 * Throwable. subscribe(Observer) stores the callback whatever the mode.
 */
public final class MomentumCallback implements ObservableOnSubscribe, Consumer, ObservableSource {
	public final FamilyInfoPresenter owner;
	public final int mode;

	public MomentumCallback(FamilyInfoPresenter familyInfoPresenter, int mode) {
		this.mode = mode;
		this.owner = familyInfoPresenter;
	}

	@Override
	public void accept(Object value) {
		// Mode 0 also lands in the default branch here and would cast its value to Throwable, so
		// only mode 1 can take lists.
		switch (this.mode) {
			case 1:
				FamilyInfoPresenter familyInfoPresenter = this.owner;
				List list = (List) value;
				Intrinsics.checkNotNullParameter(familyInfoPresenter, "this$0");
				Observer listCallback = familyInfoPresenter.listCallback;
				if (listCallback != null) {
					listCallback.onNext(list);
					return;
				}
				return;
			default:
				FamilyInfoPresenter familyInfoPresenter2 = this.owner;
				Throwable error = (Throwable) value;
				Intrinsics.checkNotNullParameter(familyInfoPresenter2, "this$0");
				Observer listCallback2 = familyInfoPresenter2.listCallback;
				if (listCallback2 != null) {
					listCallback2.onError(error);
					return;
				}
				return;
		}
	}

	@Override
	public void subscribe(Observer listCallback) {
		FamilyInfoPresenter familyInfoPresenter = this.owner;
		Intrinsics.checkNotNullParameter(familyInfoPresenter, "this$0");
		// Replaces any earlier callback, so only the most recently subscribed observer receives
		// results.
		familyInfoPresenter.listCallback = listCallback;
	}

	@Override
	public void subscribe(ObservableEmitter emitter) {
		switch (this.mode) {
			case 0:
				FamilyInfoPresenter familyInfoPresenter = this.owner;
				Intrinsics.checkNotNullParameter(familyInfoPresenter, "this$0");
				// Failures from the repository are turned into onError instead of escaping
				// subscribe.
				try {
					emitter.onNext(familyInfoPresenter.repository.getMomentums());
					return;
				} catch (Exception e) {
					emitter.onError(e);
					return;
				}
			default:
				FamilyInfoPresenter familyInfoPresenter2 = this.owner;
				Intrinsics.checkNotNullParameter(familyInfoPresenter2, "this$0");
				try {
					// Same pattern with the sync service: the fetch result is emitted as one item,
					// and a thrown exception becomes onError.
					emitter.onNext(familyInfoPresenter2.syncService.fetch());
					return;
				} catch (Exception e) {
					emitter.onError(e);
					return;
				}
		}
	}
}
