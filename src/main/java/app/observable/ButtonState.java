package app.observable;

/** A button's (or another view's) state: whether it shows and whether it can be pressed. */
public class ButtonState extends Observable {
    public boolean visible;
    public boolean enabled;
    /** The button is pressed on (the attach button while its picker is open). */
    public boolean selected;

    /** Shows or hides the view; notifies only when that actually changes. */
    public void setVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            notifyObservers(this);
        }
    }

    /** Notifies only when the selection actually changes. */
    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            notifyObservers(this);
        }
    }
}
