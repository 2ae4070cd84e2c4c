package androidx.appcompat.widget;

import java.time.Clock;
import java.time.Instant;
import java.util.Objects;

/**
 * The app's outlined helper that the code imports under this name: the current instant of the UTC
 * clock. The argument names the expression for the null check.
 */
public final class o_2 {
    private o_2() {
    }

    public static Instant a(String instantExpression) {
        return Objects.requireNonNull(Clock.systemUTC().instant(), instantExpression);
    }
}
