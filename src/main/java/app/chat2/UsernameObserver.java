/*
 * Mirrors a username FieldValidator into the search fragment's form. Each change writes the
 * validator's value into the handler's emailInput field, moves the cursor to the end of that text,
 * and sets or clears the error on emailLayout.
 */
package app.chat2;

import com.google.android.material.textfield.TextInputEditText;
import com.kaz.braunthermometer.R;

import app.observable.FieldValidator;
import app.observable.Observer;

import java.util.Objects;

public class UsernameObserver implements Observer {
    public final SearchFragment controller;

    public UsernameObserver(SearchFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onChange(Object value) {
        FieldValidator validator = (FieldValidator) value;
        ConversationActionHandler fragment = this.controller.actionHandler;
        String text = validator.getValue();
        fragment.emailInput.setText(text);
        TextInputEditText editText = fragment.emailInput;
        // setText leaves the cursor at the start, so it is moved after the last character to let
        // typing continue from there.
        editText.setSelection(editText.getText().length());
        ConversationActionHandler handler = this.controller.actionHandler;
        FieldValidator.ValidationError errorType = validator.error;
        Objects.requireNonNull(handler);
        // An empty value and a value made only of special characters share the blank-username
        // message. Any other error, null included, clears the error.
        if (FieldValidator.ValidationError.EMPTY.equals(errorType)) {
            handler.setLayoutError(handler.emailLayout, handler.getText(R.string.hs__username_blank_error));
        } else if (FieldValidator.ValidationError.ONLY_SPECIAL_CHARACTERS.equals(errorType)) {
            handler.setLayoutError(handler.emailLayout, handler.getText(R.string.hs__username_blank_error));
        } else {
            handler.setLayoutError(handler.emailLayout, null);
        }
    }
}
