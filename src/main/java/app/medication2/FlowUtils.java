package app.medication2;

import app.jobs.MultiTask;

public final class FlowUtils {
    /**
     * Each call builds a new io.reactivex.rxjava3.internal.operators.single.SingleCreate around the given MultiTask and hands it to e6.i_2.i.
     */
    public static io.reactivex.rxjava3.core.Single toSingle(MultiTask multiTask) {
        return io.reactivex.rxjava3.plugins.RxJavaPlugins.onAssembly(new io.reactivex.rxjava3.internal.operators.single.SingleCreate<>(multiTask));
    }
}
