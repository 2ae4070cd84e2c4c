/*
 * Pushes values from an Rx callback into a behavior subject, treating each value as a list or a
 * throwable depending on the kind fixed at construction.
 */
package app.splash;

import java.util.List;

import io.reactivex.rxjava3.functions.Consumer;

public final class ConsumerForwarder implements Consumer<Object> {
    public final int kind;
    public final io.reactivex.rxjava3.subjects.BehaviorSubject target;

    public ConsumerForwarder(io.reactivex.rxjava3.subjects.BehaviorSubject subject, int i2) {
        this.kind = i2;
        this.target = subject;
    }

    @Override // al.Consumer
    public final void accept(Object t) {
        // Forwards each received list or error to the subject
        switch (this.kind) {
            case 1:
                this.target.onNext((List) t);
                return;
            // Every kind but 1 expects a Throwable; a value of any other type fails the cast with
            // ClassCastException.
            default:
                this.target.onNext((Throwable) t);
                return;
        }
    }
}
