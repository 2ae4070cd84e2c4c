/*
 * Adapts one RxJava Consumer to several FluMapViewModel callbacks, picking the behaviour from the
 * integer kind fixed at construction. Success kinds push the received value, or Unit in place of
 * it, into one of the owner's subjects, or ask the owner to reload. Failure kinds log the
 * Throwable, set the loading flag to false and then publish the error. Subscribers therefore see
 * loading end before they see the error. The four odd cases and the default branch run identical
 * failure code.
 */
package app.actions;

import app.base2.BaseViewModel;
import java.util.Optional;
import app.logging.Logger2;
import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;
import kotlin.Unit;

public final class ActionConsumer implements Consumer {
    /**
     * Selects the branch in accept; any value outside 0 to 8, including a negative one, takes the
     * failure path in default.
     */
    public final int kind;
    public final FluMapViewModel owner;

    public ActionConsumer(FluMapViewModel owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // Even kinds forward a result to the view model, odd kinds report a failure.
    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                // The received object must be a Pair here, or the cast throws ClassCastException
                // before anything is emitted.
                owner.getHighlightManagerSubject().onNext((Pair) obj);
                return;
            case 1: {
                BaseViewModel viewModel = owner;
                Throwable error = (Throwable) obj;
                Logger2.broadcaster.debug(error);
                // Loading is switched off before the error is published, so a subscriber reacting
                // to the error sees a finished load.
                viewModel.loadingState.onNext(Boolean.FALSE);
                viewModel.errorState.onNext(error);
                return;
            }
            case 2:
                owner.getClosestCountySubject().onNext((Optional) obj);
                return;
            case 3: {
                BaseViewModel viewModel = owner;
                Throwable error = (Throwable) obj;
                Logger2.broadcaster.debug(error);
                viewModel.loadingState.onNext(Boolean.FALSE);
                viewModel.errorState.onNext(error);
                return;
            }
            case 4:
                // The incoming value is ignored; only a Unit signal reaches the subject.
                owner.getFluMapDataSubject().onNext(Unit.INSTANCE);
                return;
            case 5: {
                BaseViewModel viewModel = owner;
                Throwable error = (Throwable) obj;
                Logger2.broadcaster.debug(error);
                viewModel.loadingState.onNext(Boolean.FALSE);
                viewModel.errorState.onNext(error);
                return;
            }
            case 6:
                owner.getUserZipSubject().onNext(Unit.INSTANCE);
                return;
            case 7: {
                BaseViewModel viewModel = owner;
                Throwable error = (Throwable) obj;
                Logger2.broadcaster.debug(error);
                viewModel.loadingState.onNext(Boolean.FALSE);
                viewModel.errorState.onNext(error);
                return;
            }
            case 8:
                owner.reload();
                return;
            // Kinds 9 and above land here, so a consumer built with such a kind must only receive
            // Throwables.
            default: {
                BaseViewModel viewModel = owner;
                Throwable error = (Throwable) obj;
                Logger2.broadcaster.debug(error);
                viewModel.loadingState.onNext(Boolean.FALSE);
                viewModel.errorState.onNext(error);
                return;
            }
        }
    }
}
