package app.observable;

/** An on/off view state (a view shown, a button enabled). */
public class BooleanState extends Observable {
    public boolean value;
}
