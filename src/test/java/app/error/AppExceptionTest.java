/*
 * Checks that wrapping an AppException again keeps the original cause, type and message, with
 * CONTENT_NOT_FOUND giving status 404. It also checks that a plain IOException becomes a GENERIC
 * error with status 0.
 */
package app.error;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The helpdesk's calls report failures as AppException: rewrapping never nests or loses them. */
@RunWith(RobolectricTestRunner.class)
public class AppExceptionTest {
    @Test
    public void rewrappingKeepsTheCauseAndFillsOnlyWhatIsMissing() {
        IOException io = new IOException("down");
        AppException first = AppException.wrapWithTypeAndMessage(io, ConversationErrorType.CONTENT_NOT_FOUND, "gone");

        // Wrapping an existing AppException is expected to reuse its fields, so again.cause is the
        // IOException itself and not first.
        AppException again = AppException.wrap(first);

        assertSame(io, again.cause);
        assertEquals(ConversationErrorType.CONTENT_NOT_FOUND, again.errorType);
        assertEquals("gone", again.message);
        assertEquals(404, again.getStatusCode());
    }

    @Test
    public void aPlainFailureIsGenericAndCarriesNoStatus() {
        AppException wrapped = AppException.wrap(new IOException("down"));

        assertEquals(GeneralError.GENERIC, wrapped.errorType);
        assertEquals(0, wrapped.getStatusCode());
    }
}
