package app.concurrency;

/** The process's dispatcher for the helpdesk. */
public final class Dispatchers {
    public static final TaskDispatcher instance = new MainDispatcher();

    private Dispatchers() {
    }
}
