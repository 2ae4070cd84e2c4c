package app.observable;

/** A button's view state: whether it shows and whether it can be pressed. */
public class ButtonState extends Observable {
    public boolean visible;
    public boolean enabled;
}
