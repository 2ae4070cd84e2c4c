package app.concurrency;

/** Runs the helpdesk's background work. */
public interface TaskDispatcher {
    void submit(Runnable task);
}
