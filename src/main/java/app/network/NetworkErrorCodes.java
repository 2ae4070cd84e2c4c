package app.network;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * HTTP statuses that the helpdesk's downloads and sends do not retry: the request itself is
 * refused (bad, unauthorised, forbidden, gone, too large, unprocessable), so asking again gives
 * the same answer.
 */
public final class NetworkErrorCodes {
    public static final Set<Integer> nonRetriableStatusCodes = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList(400, 401, 403, 404, 409, 410, 413, 414, 415, 422)));

    private NetworkErrorCodes() {
    }
}
