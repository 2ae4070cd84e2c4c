package app.reminders;

import app.util.LongUtils;

import io.reactivex.rxjava3.core.Observable;

import fl.Just;
import app.dispatch2.ActionDispatcher;

public final class ObservableUtils {
    /**
     * Wraps the dispatcher in an observable that emits it once.
     */
    public static Observable<ActionDispatcher> toObservable(ActionDispatcher param1ActionDispatcher) {
        return LongUtils.onAssembly(new Just<>(param1ActionDispatcher));
    }
}
