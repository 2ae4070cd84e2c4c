package app.ui.timeline;

import java.util.List;

import app.familyinfo.FamilyInfoPresenter;

import xk.e_2;
import xk.f_2;
import xk.k_2;
import xk.m_2;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * In i, mode 0 loads momentums from the repository and any other mode calls syncService.fetch. In
 * accept, mode 1 forwards a list and any other mode forwards a Throwable. c stores the callback
 * whatever the mode.
 */
public final class MomentumCallback implements m_2, Consumer, f_2 {
	public final FamilyInfoPresenter owner;
	public final int mode;

	public MomentumCallback(FamilyInfoPresenter familyInfoPresenter, int mode) {
		this.mode = mode;
		this.owner = familyInfoPresenter;
	}

	@Override
	public void accept(Object value) {
		switch (this.mode) {
			case 1:
				FamilyInfoPresenter familyInfoPresenter = this.owner;
				List list = (List) value;
				Intrinsics.checkNotNullParameter(familyInfoPresenter, "this$0");
				e_2 listCallback = familyInfoPresenter.listCallback;
				// If c has not stored a callback yet, the value is dropped without error.
				if (listCallback != null) {
					((el.c_2.a_2) listCallback).c(list);
					return;
				}
				return;
			default:
				FamilyInfoPresenter familyInfoPresenter2 = this.owner;
				Throwable error = (Throwable) value;
				Intrinsics.checkNotNullParameter(familyInfoPresenter2, "this$0");
				e_2 listCallback2 = familyInfoPresenter2.listCallback;
				if (listCallback2 != null) {
					((el.c_2.a_2) listCallback2).d(error);
					return;
				}
				return;
		}
	}

	@Override
	public void c(e_2 listCallback) {
		FamilyInfoPresenter familyInfoPresenter = this.owner;
		Intrinsics.checkNotNullParameter(familyInfoPresenter, "this$0");
		familyInfoPresenter.listCallback = listCallback;
	}

	@Override
	public void i(k_2 emitter) {
		switch (this.mode) {
			case 0:
				FamilyInfoPresenter familyInfoPresenter = this.owner;
				Intrinsics.checkNotNullParameter(familyInfoPresenter, "this$0");
				try {
					emitter.b(familyInfoPresenter.repository.getMomentums());
					return;
				} catch (Exception e) {
					emitter.c(e);
					return;
				}
			default:
				FamilyInfoPresenter familyInfoPresenter2 = this.owner;
				Intrinsics.checkNotNullParameter(familyInfoPresenter2, "this$0");
				try {
					emitter.b(familyInfoPresenter2.syncService.fetch());
					return;
				} catch (Exception e) {
					emitter.c(e);
					return;
				}
		}
	}
}
