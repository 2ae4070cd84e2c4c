package app.observable;

/** An on/off view state (a view shown, a button enabled). */
public class BooleanState extends Observable {
    public boolean value;

    /** Notifies only when the value actually changes. */
    public void setValue(boolean value) {
        if (this.value != value) {
            this.value = value;
            notifyObservers(this);
        }
    }
}
