/*
 * Rx consumer whose kind sets its role for a reassign view model: kind 0 receives an optional
 * reminder lookup, kind 2 receives a reschedule result, and kind 1 and every other kind handle
 * errors. When a reminder exists, kind 0 starts a reschedule by wrapping the use case in an
 * ActionDispatcher, creating an observable from it and subscribing with new kind-2 and kind-3
 * handlers. Every path except the start of a reschedule ends with loading off and confirm enabled.
 */
package app.reminder3;

import io.reactivex.rxjava3.functions.Consumer;
import app.dispatch2.ActionDispatcher;
import app.logging.Logger2;
import io.reactivex.rxjava3.internal.functions.Functions;
import io.reactivex.rxjava3.internal.observers.LambdaObserver;
import kotlin.jvm.internal.Intrinsics;
import app.util.LongUtils;
import io.reactivex.rxjava3.internal.operators.observable.ObservableCreate;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import java.util.Optional;
import java.util.Objects;
import io.reactivex.rxjava3.core.Observable;
import app.util.DisposableBinder;

public final class ReminderRescheduleHandler implements Consumer {
    public final int kind;
    public final ReassignViewModel owner;

    @Override
    public final void accept(Object o) {
        switch (kind) {
            case 0:
                {
                    ReassignViewModel viewModel = owner;
                    Optional optional = (Optional) o;
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    if (optional.isPresent()) {
                        Logger2.broadcaster.info("Reminder was found, rescheduling notifications");
                        // Loading is shown and confirm is left as it is until the reschedule
                        // reports back through kind 2 or kind 3.
                        viewModel.loadingState.onNext(Boolean.TRUE);
                        ReassignUseCase useCase = viewModel.useCase;
                        // Fails fast with a NullPointerException if the view model has no use
                        // case, before anything is subscribed.
                        Objects.requireNonNull(useCase);
                        ActionDispatcher action = new ActionDispatcher(useCase, null);
                        // onAssembly lets any installed RxJava assembly hook wrap the observable;
                        // with no hook it returns the observable unchanged.
                        Observable observable = RxJavaPlugins.onAssembly(new ObservableCreate<>(action));
                        // These become the success and error paths of this subscription; kind 3
                        // falls into the default branch.
                        ReminderRescheduleHandler onNext = new ReminderRescheduleHandler(viewModel, 2);
                        ReminderRescheduleHandler onError = new ReminderRescheduleHandler(viewModel, 3);
                        // Completion does nothing and the subscribe hook is empty, so only the two
                        // handlers above react.
                        LambdaObserver observer = new LambdaObserver<>(onNext, onError, Functions.EMPTY_ACTION, Functions.emptyConsumer());
                        // No scheduler is applied, so the dispatcher's work starts on the thread
                        // that delivered this Optional.
                        observable.subscribe(observer);
                        DisposableBinder.bind(observer, viewModel);
                    } else {
                        // With nothing to reschedule, the flow finishes at once with loading off,
                        // confirm on and no error.
                        Logger2.broadcaster.info("No reminder is assigned to the item");
                        viewModel.loadingState.onNext(Boolean.FALSE);
                        viewModel.confirmEnabledSubject.onNext(Boolean.TRUE);
                    }
                    return;
                }
            case 1:
                {
                    ReassignViewModel viewModel = owner;
                    Throwable error = (Throwable) o;
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    // The lookup failed: the error is published, and confirm is still re-enabled.
                    viewModel.loadingState.onNext(Boolean.FALSE);
                    viewModel.errorState.onNext(error);
                    viewModel.confirmEnabledSubject.onNext(Boolean.TRUE);
                    return;
                }
            case 2:
                {
                    ReassignViewModel viewModel = owner;
                    Boolean successful = (Boolean) o;
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    viewModel.loadingState.onNext(Boolean.FALSE);
                    // This check comes after loading is cleared, so a null result still clears
                    // loading before it throws.
                    Intrinsics.checkNotNullExpressionValue(successful, "successful");
                    if (successful) {
                        Logger2.broadcaster.info("Reminders rescheduled");
                    } else {
                        // A false result is published as an error value rather than thrown.
                        viewModel.errorState.onNext(new Exception("Could not reschedule reminders"));
                    }
                    // Confirm is enabled for both outcomes.
                    viewModel.confirmEnabledSubject.onNext(Boolean.TRUE);
                    return;
                }
            default:
                {
                    // Handles kind 3 from the subscription above and any other unlisted kind; its
                    // body matches kind 1.
                    ReassignViewModel viewModel = owner;
                    Throwable error = (Throwable) o;
                    Intrinsics.checkNotNullParameter(viewModel, "this$0");
                    viewModel.loadingState.onNext(Boolean.FALSE);
                    viewModel.errorState.onNext(error);
                    viewModel.confirmEnabledSubject.onNext(Boolean.TRUE);
                    return;
                }
        }
    }

    /**
     * kind selects the branch in accept; any value other than 0, 1 or 2 reaches the default.
     */
    public ReminderRescheduleHandler(ReassignViewModel viewModel, int i) {
        kind = i;
        this.owner = viewModel;
    }
}
