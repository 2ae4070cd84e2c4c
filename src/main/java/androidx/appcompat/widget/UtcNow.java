package androidx.appcompat.widget;

import java.time.Clock;
import java.time.Instant;
import java.util.Objects;

/**
 * The app's outlined helper: the current instant of the UTC clock. The argument names the
 * expression for the null check.
 */
public final class UtcNow {
    private UtcNow() {
    }

    public static Instant instant(String instantExpression) {
        return Objects.requireNonNull(Clock.systemUTC().instant(), instantExpression);
    }
}
