/*
 * Supplies a string identifier asynchronously through a PendingResult.
 */
package app.identity;

import app.tasks.PendingResult;

public interface IdentifierSource {
    PendingResult<String> getId();
}
