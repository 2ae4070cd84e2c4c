package androidx.appcompat.widget;

import java.util.Objects;
import java.util.UUID;

/**
 * The app's outlined helper that the code imports under this name: a new random uuid as text. The
 * argument names the expression for the null check.
 */
public final class m_2 {
    private m_2() {
    }

    public static String a(String uuidExpression) {
        return Objects.requireNonNull(UUID.randomUUID(), uuidExpression).toString();
    }
}
