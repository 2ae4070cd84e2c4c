package app.config;

/**
 * Whether the helpdesk has set up its users with the server in this run. Core.stop resets it
 * after it has put every user back to NOT_STARTED, so that the next start sets them up again.
 */
public class UserSyncer {
    private boolean synced;

    public synchronized boolean isSynced() {
        return synced;
    }

    public synchronized void markSynced() {
        synced = true;
    }

    /** Forgets the run's setup; the next start syncs the users again. */
    public synchronized void reset() {
        synced = false;
    }
}
