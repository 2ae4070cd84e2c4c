/*
 * Creates a HeartBeatController from a container that must be a t_2, using its a(Context.class)
 * and d(z7.d_2.class) results as arguments.
 */
package heartbeat;

import android.content.Context;

import e7.t_2;

public final class HeartBeatComponentFactory implements e7.f_2 {
    public static final HeartBeatComponentFactory INSTANCE = new HeartBeatComponentFactory();

    @Override
    public final Object a(e7.d_2 container) {
        t_2 initializer = (t_2) container;
        return new HeartBeatController(initializer.a(Context.class), initializer.d(z7.d_2.class));
    }
}
