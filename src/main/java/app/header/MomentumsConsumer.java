/*
 * Routes the results of a momentum presenter's Rx streams back into the presenter, one callback
 * per instance as fixed by switchCase. Loaded momentum lists become view data. Fever-care and
 * call-doctor events go to the FeverCareView that the navigation manager holds, if there is one.
 * Failures land on the presenter's errorState, some after being logged. Every case reads the
 * presenter, so a null presenter fails with a NullPointerException on the first event.
 */
package app.header;

import app.base2.BaseViewModel;
import app.data.CallDoctorCommand;
import app.errors.ErrorCode;
import app.errors.ErrorException;
import app.logging.Logger2;
import app.sync3.FeverCareView;

import com.peldero.bfc.ui.guidance.FeverCareActivity;

import io.reactivex.rxjava3.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class MomentumsConsumer implements Consumer {
    /**
     * 0 is the momentum list, 1 a plain error, 2 a temperature parameter, 3 a logged error and 4 a
     * call-doctor command; any other value acts as the call-doctor failure handler.
     */
    public final int switchCase;
    public final MomentumPresenter presenter;

    @Override
    public final void accept(Object value) {
        // switchCase selects which of the presenter's callbacks this instance stands for
        switch (this.switchCase) {
            case 0: {
                final MomentumPresenter momentumPresenter = this.presenter;
                List momentums = (List) value;
                Intrinsics.checkNotNullParameter(momentumPresenter, "this$0");
                Intrinsics.checkNotNullExpressionValue(momentums, "momentums");
                // The list is stored on the presenter as well as emitted, replacing any earlier
                // list.
                momentumPresenter.momentums = momentums;
                momentumPresenter.viewDataSubject.onNext(new MomentumViewData(momentums, momentumPresenter.focusedIndex));
                // focusedIndex is a one-shot request: it rides along with this emission and is
                // then cleared, so the next list update carries null unless something sets it
                // again.
                momentumPresenter.focusedIndex = null;
                return;
            }
            case 1: {
                final BaseViewModel baseViewModel = this.presenter;
                Throwable it = (Throwable) value;
                Intrinsics.checkNotNullParameter(baseViewModel, "this$0");
                baseViewModel.errorState.onNext(it);
                return;
            }
            case 2: {
                final MomentumPresenter momentumPresenter2 = this.presenter;
                FeverCareActivity.TemperatureParam temperatureParam = (FeverCareActivity.TemperatureParam) value;
                Intrinsics.checkNotNullParameter(momentumPresenter2, "this$0");
                final FeverCareView feverCareView = momentumPresenter2.navigationManager.getFeverCareView();
                // With no FeverCareView registered, the parameter is dropped and no error is
                // raised.
                if (feverCareView != null) {
                    Intrinsics.checkNotNullExpressionValue(temperatureParam, "param");
                    feverCareView.openFeverCareDialog(temperatureParam);
                    return;
                }
                return;
            }
            case 3: {
                final BaseViewModel baseViewModel2 = this.presenter;
                Throwable it2 = (Throwable) value;
                Intrinsics.checkNotNullParameter(baseViewModel2, "this$0");
                // Logged first, then the same throwable is passed on unchanged to errorState.
                Logger2.broadcaster.logException(it2);
                baseViewModel2.errorState.onNext(it2);
                return;
            }
            case 4: {
                final MomentumPresenter momentumPresenter3 = this.presenter;
                CallDoctorCommand callDoctorCommand = (CallDoctorCommand) value;
                Intrinsics.checkNotNullParameter(momentumPresenter3, "this$0");
                final FeverCareView feverCareView2 = momentumPresenter3.navigationManager.getFeverCareView();
                // Same rule as case 2: without a FeverCareView the command is discarded.
                if (feverCareView2 != null) {
                    Intrinsics.checkNotNullExpressionValue(callDoctorCommand, "command");
                    feverCareView2.showReading(callDoctorCommand);
                    return;
                }
                return;
            }
            default: {
                final BaseViewModel baseViewModel3 = this.presenter;
                Throwable it3 = (Throwable) value;
                Intrinsics.checkNotNullParameter(baseViewModel3, "this$0");
                Logger2.broadcaster.logException(it3);
                // The raw throwable is only logged; errorState observers receive a fixed
                // FailedToEstablishCallDoctorAction ErrorException in its place.
                baseViewModel3.errorState.onNext(new ErrorException(ErrorCode.FailedToEstablishCallDoctorAction, null, false, 0, 14));
                return;
            }
        }
    }

    /**
     * switchCase is not range-checked; values outside 0 to 4 select the default branch.
     */
    public MomentumsConsumer(final MomentumPresenter momentumPresenter, final int switchCase) {
        this.switchCase = switchCase;
        this.presenter = momentumPresenter;
    }
}
