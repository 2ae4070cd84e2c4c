/*
 * Shows or hides the email and phone inputs of the search fragment's action handler from a
 * BooleanState. True makes both VISIBLE, and false makes both GONE so they take no layout space.
 */
package app.chat2;

import app.observable.BooleanState;
import app.observable.Observer;
import android.view.View;

public class FieldsVisibilityObserver implements Observer {
    public final SearchFragment controller;

    public FieldsVisibilityObserver(SearchFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onChange(Object value) {
        BooleanState event = (BooleanState) value;
        ConversationActionHandler fragment = this.controller.actionHandler;
        // Email and phone fields are always shown or hidden together.
        if (event.value) {
            fragment.emailInput.setVisibility(View.VISIBLE);
            fragment.phoneInput.setVisibility(View.VISIBLE);
            return;
        }
        fragment.emailInput.setVisibility(View.GONE);
        fragment.phoneInput.setVisibility(View.GONE);
    }
}
