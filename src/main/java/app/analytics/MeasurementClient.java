/*
 * Wraps a MeasurementCore as a MeasurementApi by posting one task per call onto the core's
 * executor. Setters and resetAnalyticsData return as soon as the task is queued. Getters give a
 * fresh ResultWaiter to their task and block the caller for a bounded wait, from 50 ms up to 10 s.
 * When no answer arrives in time, the list, map, id and limit getters fall back to a default: an
 * empty list or map, a locally generated id, or 25. Each getter owns its own waiter, so concurrent
 * calls never read each other's replies.
 */
package app.analytics;

import android.os.Bundle;

import app.measurement.MeasurementApi;
import app.settings.IndexedValueTask;
import app.settings.MaxPropertiesTask;
import app.settings.MeasurementCore;
import app.settings.PropertyTask;
import app.settings.ResultWaiter;
import app.settings.Setting;
import app.settings.StringTask;
import app.settings.UserPropertiesTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public final class MeasurementClient implements MeasurementApi {

    /**
     * The core that every method delegates to, fixed at construction.
     */
    public final MeasurementCore client;

    public MeasurementClient(MeasurementCore core) {
        this.client = core;
    }

    @Override
    public final long getAppInstanceId() {
        MeasurementCore c = client;
        Objects.requireNonNull(c);
        ResultWaiter resultWaiter = new ResultWaiter();
        // The int argument selects which value IndexedValueTask reports back; here the reply is
        // unwrapped as a Long.
        IndexedValueTask indexFetcherTask = new IndexedValueTask(c, resultWaiter, 2);
        c.executor.execute(indexFetcherTask);
        // Blocks the caller for at most 500 ms; a null from unwrap sends control to the fallback
        // below.
        Long l = (Long) ResultWaiter.unwrap(resultWaiter.awaitBundle(500L), Long.class);
        if (l == null) {
            // No answer in time: fall back to a locally generated value
            Random random = new Random(System.nanoTime() ^ System.currentTimeMillis());
            // The seed mixes nanoTime with wall-clock time, and idCounter on the shared core is
            // bumped before it is added, so two fallbacks in a row add different counter values.
            return random.nextLong() + ++c.idCounter;
        }
        return l.longValue();
    }

    @Override
    public final List getConditionalUserProperties(String str, String str2) {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        ResultWaiter resultWaiter = new ResultWaiter();
        PropertyTask propertyTask = new PropertyTask(c, str, str2, resultWaiter);
        c.executor.execute(propertyTask);
        // Waits up to 5 s; a null reply becomes the immutable empty list, so callers never see
        // null here.
        List list = (List) ResultWaiter.unwrap(resultWaiter.awaitBundle(5000L), List.class);
        return list != null ? list : Collections.emptyList();
    }

    @Override
    public final Map getUserProperties(String str, String str2, boolean z) {
        Map result;
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        ResultWaiter resultWaiter2 = new ResultWaiter();
        UserPropertiesTask userPropertiesTask = new UserPropertiesTask(c, str, str2, z, resultWaiter2);
        c.executor.execute(userPropertiesTask);
        Bundle awaitBundle = resultWaiter2.awaitBundle(5000L);
        // A null bundle and an empty bundle both give the immutable empty map.
        if (awaitBundle != null && awaitBundle.size() != 0) {
            HashMap hashMap = new HashMap(awaitBundle.size());
            result = hashMap;
            for (String str3 : awaitBundle.keySet()) {
                Object obj = awaitBundle.get(str3);
                // Only Double, Long and String values are copied, so others are dropped; for
                // example, a bundle {a=1L, b=true} yields {a=1}.
                if ((obj instanceof Double) || ((obj instanceof Long) || (obj instanceof String))) {
                    hashMap.put(str3, obj);
                }
            }
        } else {
            result = Collections.emptyMap();
        }
        return result;
    }

    @Override
    public final void logEvent(String str, String str2, Bundle bundle) {
        // Unlike the other methods, this calls the core directly on the caller's thread instead of
        // queuing a task.
        this.client.logEvent(str, str2, bundle, true, true, null);
    }

    @Override
    public final void setUserId(String str) {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        // Nothing is awaited; the int passed to StringTask is what separates this call from the
        // one in resetAnalyticsData.
        c.executor.execute(new StringTask(c, str, 1));
    }

    @Override
    public final void setUserProperty(String str, String str2, Bundle bundle) {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        // This PropertyTask constructor takes the Bundle and no waiter, so nothing is awaited.
        PropertyTask propertyTask = new PropertyTask(c, str, str2, bundle);
        c.executor.execute(propertyTask);
    }

    @Override
    public final String getAppId() {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        ResultWaiter resultWaiter = new ResultWaiter();
        IndexedValueTask indexFetcherTask = new IndexedValueTask(c, resultWaiter, 1);
        c.executor.execute(indexFetcherTask);
        // Only 50 ms, a tenth of the wait used by the other string getters.
        return resultWaiter.awaitString(50L);
    }

    @Override
    public final String getCurrentScreenName() {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        ResultWaiter resultWaiter = new ResultWaiter();
        IndexedValueTask indexFetcherTask = new IndexedValueTask(c, resultWaiter, 4);
        c.executor.execute(indexFetcherTask);
        return resultWaiter.awaitString(500L);
    }

    @Override
    public final String getGmpAppId() {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        ResultWaiter resultWaiter = new ResultWaiter();
        IndexedValueTask indexFetcherTask = new IndexedValueTask(c, resultWaiter, 3);
        c.executor.execute(indexFetcherTask);
        return resultWaiter.awaitString(500L);
    }

    @Override
    public final String getCachedAppInstanceId() {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        ResultWaiter resultWaiter = new ResultWaiter();
        IndexedValueTask indexFetcherTask = new IndexedValueTask(c, resultWaiter, 0);
        c.executor.execute(indexFetcherTask);
        return resultWaiter.awaitString(500L);
    }

    @Override
    public final int getMaxUserProperties(String str) {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        ResultWaiter resultWaiter = new ResultWaiter();
        MaxPropertiesTask maxPropertiesTask = new MaxPropertiesTask(c, str, resultWaiter);
        c.executor.execute(maxPropertiesTask);
        // This is the longest wait in the class, 10 s, because the caller blocks until the reply
        // or the timeout.
        Integer awaitBundle = (Integer) ResultWaiter.unwrap(resultWaiter.awaitBundle(10000L), Integer.class);
        if (awaitBundle == null) {
            // The limit used when no Integer arrives in time.
            return 25;
        }
        return awaitBundle.intValue();
    }

    @Override
    public final void resetAnalyticsData(String str) {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        c.executor.execute(new StringTask(c, str, 2));
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle) {
        MeasurementCore c = this.client;
        Objects.requireNonNull(c);
        Setting setting = new Setting(c, bundle);
        // The Setting task carries the bundle to the core; nothing is awaited.
        c.executor.execute(setting);
    }
}
