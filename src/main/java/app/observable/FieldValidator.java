package app.observable;

import app.viewstate.ValidatedInput;

/** A form field's text with its validation result and whether it is required. */
public class FieldValidator extends Observable implements ValidatedInput {

    public String value;
    public ValidationError error;
    public boolean required;

    public String getValue() {
        return value;
    }
}
