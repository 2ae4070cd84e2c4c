/*
 * Passes each value it receives to emitter.d as a Throwable. A value of another type fails with
 * ClassCastException.
 */
package app.support;

public final class ErrorConsumer implements io.reactivex.rxjava3.functions.Consumer<Object> {
    public final int type;
    public final app.logging.Logger2.LogBroadcaster emitter;

    @Override
    public final void accept(Object obj) {
        switch (type) {
            default:
                emitter.d((Throwable) obj);
                return;
        }
    }

    /**
     * Every case assigns the same emitter, and accept has only a default branch, so i is kept but
     * never alters behaviour.
     */
    public ErrorConsumer(app.logging.Logger2.LogBroadcaster logBroadcaster, int i) {
        this.type = i;
        switch (i) {
            case 1:
                this.emitter = logBroadcaster;
                return;
            case 2:
                this.emitter = logBroadcaster;
                return;
            case 3:
                this.emitter = logBroadcaster;
                return;
            default:
                this.emitter = logBroadcaster;
                return;
        }
    }
}
