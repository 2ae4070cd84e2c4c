package app.core;

import storage.KeyValueSettings;

/**
 * How far the helpdesk server's clock runs ahead of the device's, in seconds, as kept in the
 * settings under "server_time_delta" (0 when none was kept). Request signing adds it to the
 * device's time so that the server accepts the timestamp.
 */
public class PollChangeListener {
    public static final String KEY = "server_time_delta";

    private final KeyValueSettings settings;

    public PollChangeListener(KeyValueSettings settings) {
        this.settings = settings;
    }

    public double getServerTimeDelta() {
        Object value = settings == null ? null : settings.getValue(KEY);
        return value instanceof Number ? ((Number) value).doubleValue() : 0.0;
    }
}
