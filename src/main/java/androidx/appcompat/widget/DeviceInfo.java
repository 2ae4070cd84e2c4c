package androidx.appcompat.widget;

/**
 * The app's merged holder that the code imports under this name: the doctor lookup by uuid
 * (CallbackAdapter kind 21) reads the timeline repository it is built with and keeps the doctor
 * it last found in lastResult.
 */
public class DeviceInfo {
    public final Object repository;
    public Object lastResult;

    public DeviceInfo(Object repository) {
        this.repository = repository;
    }
}
