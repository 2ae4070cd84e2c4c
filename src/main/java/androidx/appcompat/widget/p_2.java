package androidx.appcompat.widget;

import app.device3.DeviceUuidStore;

/**
 * The app's merged holder class that the code imports under this name: it holds the object it is
 * built with (q) and a second value (r).
 */
public class p_2 {
    public final Object q;
    public Object r;

    public p_2(Object q) {
        this.q = q;
    }

    /** The device uuid kept by the DeviceUuidStore this holds. */
    public String userId() {
        return ((DeviceUuidStore) q).getDeviceUuid();
    }
}
