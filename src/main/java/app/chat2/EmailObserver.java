/*
 * Mirrors an email FieldValidator into the form held by the search fragment's action handler. Each
 * change writes the validator's value into the email field and moves the cursor to its end. It
 * then shows or clears the layout error based on the validator's error, and swaps in the
 * required-field hint when the field is required.
 */
package app.chat2;

import com.google.android.material.textfield.TextInputEditText;
import com.kaz.braunthermometer.R;

import app.observable.FieldValidator;
import app.observable.Observer;

import java.util.Objects;

public class EmailObserver implements Observer {
    public final SearchFragment controller;

    public EmailObserver(SearchFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onChange(Object value) {
        FieldValidator validator = (FieldValidator) value;
        ConversationActionHandler fragment = this.controller.actionHandler;
        String text = validator.getValue();
        fragment.emailInput.setText(text);
        TextInputEditText editText = fragment.emailInput;
        // setText leaves the cursor at the start, so it is moved to the end to let typing continue
        // after the set text.
        editText.setSelection(editText.getText().length());
        ConversationActionHandler handler = this.controller.actionHandler;
        FieldValidator.ValidationError errorType = validator.error;
        boolean required = validator.required;
        Objects.requireNonNull(handler);
        // An invalid address and an empty field show the same message. Any other error value,
        // including null, clears the error by passing null.
        if (FieldValidator.ValidationError.INVALID_EMAIL.equals(errorType)) {
            handler.setLayoutError(handler.emailLayout, handler.getText(R.string.hs__invalid_email_error));
        } else if (FieldValidator.ValidationError.EMPTY.equals(errorType)) {
            handler.setLayoutError(handler.emailLayout, handler.getText(R.string.hs__invalid_email_error));
        } else {
            handler.setLayoutError(handler.emailLayout, null);
        }
        if (required) {
            handler.emailInput.setHint(handler.getText(R.string.hs__email_required_hint));
        }
    }
}
