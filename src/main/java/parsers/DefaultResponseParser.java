package parsers;

import app.network.NetworkErrorCodes;

/**
 * The default judgement of an idempotent helpdesk call's answer: the call is settled (the server
 * took it, or refused it for good) on a 2xx status or on one of the statuses that are never worth
 * retrying; any other answer leaves it to be sent again.
 */
public class DefaultResponseParser {

    public boolean isSettled(int status) {
        return (status >= 200 && status < 300) || NetworkErrorCodes.nonRetriableStatusCodes.contains(status);
    }
}
