package app.viewstate;

import app.observable.FieldValidator;

/** A text field of the new-conversation form, as its view model reads and writes it. */
public class TextInputState extends FieldValidator {
    public TextInputState() {
        value = "";
    }

    public String getText() {
        return value;
    }

    /** Sets the text and tells the field's observers. */
    public void setText(String text) {
        value = text;
        notifyChange(this);
    }

    public void notifyChange(Object value) {
        notifyObservers(value);
    }
}
