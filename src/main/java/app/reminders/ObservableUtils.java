/*
 * Wraps one ActionDispatcher in an Observable that emits it once and completes, passed through
 * RxJavaPlugins.onAssembly so any registered assembly hook applies.
 */
package app.reminders;

import app.util.LongUtils;

import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.internal.operators.observable.ObservableJust;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import app.dispatch2.ActionDispatcher;

public final class ObservableUtils {
    public static Observable<ActionDispatcher> toObservable(ActionDispatcher param1ActionDispatcher) {
        return RxJavaPlugins.onAssembly(new ObservableJust<>(param1ActionDispatcher));
    }
}
