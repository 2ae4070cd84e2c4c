package androidx.appcompat.widget;

import java.util.Objects;
import java.util.UUID;

/**
 * The app's outlined helper that the code imports under this name: a new random uuid as text. The
 * two arguments name the expressions for the null checks.
 */
public final class n_2 {
    private n_2() {
    }

    public static String a(String uuidExpression, String textExpression) {
        UUID uuid = Objects.requireNonNull(UUID.randomUUID(), uuidExpression);
        return Objects.requireNonNull(uuid.toString(), textExpression);
    }
}
