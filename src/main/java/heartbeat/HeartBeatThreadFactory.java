/*
 * Creates a plain thread named heartbeat-information-executor for each runnable it is given, and
 * is shared through the single INSTANCE.
 */
package heartbeat;

import java.util.concurrent.ThreadFactory;

public final class HeartBeatThreadFactory implements ThreadFactory {
    public static final HeartBeatThreadFactory INSTANCE = new HeartBeatThreadFactory();

    @Override public final Thread newThread(Runnable r) {
        int controllerVersion = HeartBeatController.version;
        return new Thread(r, "heartbeat-information-executor");
    }
}
