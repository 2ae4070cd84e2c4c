/*
 * Immutable pair of a payload and an integer status, handed to a task callback.
 */
package app.faq.sync;

public final class TaskResult {
    public final Object payload;
    public final int status;

    public TaskResult(Object payload, int status) {
        this.payload = payload;
        this.status = status;
    }
}
