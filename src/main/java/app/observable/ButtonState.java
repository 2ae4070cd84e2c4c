package app.observable;

/** A button's (or another view's) state: whether it shows and whether it can be pressed. */
public class ButtonState extends Observable {
    public boolean visible;
    public boolean enabled;

    /** Shows or hides the view; notifies only when that actually changes. */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyObservers(this);
        }
    }
}
