package network;

/**
 * HTTP statuses that the helpdesk's senders test for by name.
 */
public final class StatusCodes {
    /**
     * The answer that refuses an upload for good (413, payload too large): a screenshot that
     * got it is not offered for retry.
     */
    public static final int expectedStatus = 413;

    private StatusCodes() {
    }
}
