package app.observable;

/**
 * The chat's reply field as a view state: its text, whether it takes input, and the kind of input
 * the bot's question asks for (inputMode: -1 none, 2 a typed reply).
 */
public class ReplyInputState extends Observable {
    public String text = "";
    public boolean active = true;
    public int inputMode = -1;

    /** Notifies only when the text actually changes. */
    public void setText(String text) {
        if (!text.equals(this.text)) {
            this.text = text;
            notifyObservers(this);
        }
    }

    /** Notifies only when the field's state actually changes. */
    public void setActive(boolean active) {
        if (this.active != active) {
            this.active = active;
            notifyObservers(this);
        }
    }
}
