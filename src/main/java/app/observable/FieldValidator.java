package app.observable;

/** A form field's text with its validation result and whether it is required. */
public class FieldValidator extends Observable {
    public enum ValidationError { EMPTY, INVALID_EMAIL, ONLY_SPECIAL_CHARACTERS }

    public String value;
    public ValidationError error;
    public boolean required;

    public String getValue() {
        return value;
    }
}
