/*
 * Lazily builds process-wide singletons: getInstance creates TimeSource.instance with argument 3
 * if it is absent, then wraps it in one shared Clock2 that is reused afterwards. Time readings
 * come straight from the system clock; the stored TimeSource is only null-checked.
 */
package app.identity;

import app.time.TimeSource;

import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public final class Clock2 {

    public static Clock2 instance;
    public static final long ONE_HOUR_IN_SECONDS = TimeUnit.HOURS.toSeconds(1);
    /**
     * Matches exactly 39 characters: a leading "A" followed by 38 word characters or hyphens, with
     * \A and \z anchoring the whole input.
     */
    public static final Pattern ID_PATTERN = Pattern.compile("\\AA[\\w-]{38}\\z");
    public final TimeSource timeSource;

    public Clock2(TimeSource timeSource) {
        this.timeSource = timeSource;
    }

    public static Clock2 getInstance() {
        if (TimeSource.instance == null) {
            TimeSource.instance = new TimeSource(3);
        }
        TimeSource timeSource = TimeSource.instance;
        if (instance == null) {
            instance = new Clock2(timeSource);
        }
        return instance;
    }

    public long getCurrentTimeMillis() {
        Objects.requireNonNull(this.timeSource);
        return System.currentTimeMillis();
    }

    public long getCurrentTimeSeconds() {
        // Converting to seconds truncates, so 1999 ms gives 1 s.
        return TimeUnit.MILLISECONDS.toSeconds(getCurrentTimeMillis());
    }

}
