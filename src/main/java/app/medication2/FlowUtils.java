package app.medication2;

import app.jobs.MultiTask;

public final class FlowUtils {
    /**
     * Each call builds a new fl.a_2 around the given MultiTask and hands it to e6.i_2.i.
     */
    public static xk.j_2 toSingle(MultiTask multiTask) {
        return e6.i_2.i(new fl.a_2<>(multiTask));
    }
}
