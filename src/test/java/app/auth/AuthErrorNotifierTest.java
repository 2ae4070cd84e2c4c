/*
 * Builds the notifier through a ChatEnvironment and counts listener calls. It sends three auth
 * errors and expects exactly one call.
 */
package app.auth;

import static org.junit.Assert.assertEquals;

import app.config.ObservableRecord;
import app.config.RecordState;
import app.environment.ChatEnvironment;
import app.error.ConversationErrorType;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Only a refused or missing auth token of an enabled user reaches the open screens. */
public class AuthErrorNotifierTest {
    @Test
    public void onlyTokenErrorsOfEnabledUsersAreReported() {
        AuthErrorNotifier notifier = new ChatEnvironment(null).authErrorNotifier;
        AtomicInteger reported = new AtomicInteger();
        notifier.addListener(reported::incrementAndGet);
        ObservableRecord user = record(true);

        notifier.handleAuthError(user, ConversationErrorType.INVALID_AUTH_TOKEN);
        notifier.handleAuthError(user, ConversationErrorType.NO_CONNECTION);
        // This record differs from the first user only in its enabled flag, so this call tests the
        // enabled check alone.
        notifier.handleAuthError(record(false), ConversationErrorType.INVALID_AUTH_TOKEN);
        // Only the enabled user's invalid-token error counts. The connection error and the
        // disabled user's token error add nothing.
        assertEquals(1, reported.get());
    }

    private static ObservableRecord record(boolean enabled) {
        // The sixth argument is the enabled flag. All other fields stay fixed, so two records
        // differ in nothing else.
        return new ObservableRecord(1L, "user", null, null, "token", enabled, false, false, null, false,
                RecordState.COMPLETED);
    }
}
