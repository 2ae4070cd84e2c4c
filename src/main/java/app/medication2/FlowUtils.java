package app.medication2;

import app.jobs.MultiTask;

public final class FlowUtils {
    /**
     * Each call builds a new io.reactivex.rxjava3.internal.operators.observable.ObservableCreate around the given MultiTask (an ObservableOnSubscribe) and hands it to RxJavaPlugins.onAssembly.
     */
    public static io.reactivex.rxjava3.core.Observable<Object> toSingle(MultiTask multiTask) {
        return io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(new io.reactivex.rxjava3.internal.operators.observable.ObservableCreate<Object>(multiTask));
    }
}
