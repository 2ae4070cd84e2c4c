/*
 * Decides, for one SDK name per call, whether that SDK's heartbeat and the global heartbeat are
 * still due for the current day, using HeartBeatStorage's once-per-day bookkeeping for both.
 */
package heartbeat;

import android.content.Context;

import e7.o_2;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import heartbeat.d_2;

public class HeartBeatController implements HeartBeatInfo  {

    public static final int version;

    public a8.b_2<HeartBeatStorage> heartBeatProvider;

    static {
        version = 0;
    }

    public HeartBeatController(Context context, Set<d_2> consumers) {
        heartBeatProvider = new o_2<>(  new e7.e_2(context));
        new ThreadPoolExecutor(0, 1, 30, TimeUnit.SECONDS, new LinkedBlockingQueue(), HeartBeatThreadFactory.INSTANCE);
    }

    @Override
    public HeartBeatInfo.HeartBeatResult getHeartBeatResult(String str) {
        long currentTimeMillis = System.currentTimeMillis();
        boolean recordHeartBeat = heartBeatProvider.get().recordHeartBeat(str, currentTimeMillis);
        HeartBeatStorage storage = heartBeatProvider.get();
        boolean globalHeartBeat;
        synchronized (storage) {
            // Both recordings use the same timestamp, so the SDK key and fire-global are judged on
            // the same day. Example: the first call of a day for a gives true and true, so
            // COMBINED. A later call that day for b gives true and false, so SDK. A repeat for a
            // gives NONE.
            globalHeartBeat = storage.recordHeartBeat("fire-global", currentTimeMillis);
        }
        if(recordHeartBeat && globalHeartBeat)
            return HeartBeatResult.COMBINED;
        else if(globalHeartBeat)
            return HeartBeatResult.GLOBAL;
        else if(recordHeartBeat)
            return HeartBeatResult.SDK;
        return HeartBeatResult.NONE;
    }
}
