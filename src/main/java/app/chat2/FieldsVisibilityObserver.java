package app.chat2;

import app.observable.BooleanState;
import app.observable.Observer;

public class FieldsVisibilityObserver implements Observer {
    public final SearchFragment controller;

    public FieldsVisibilityObserver(SearchFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onChange(Object value) {
        BooleanState event = (BooleanState) value;
        ConversationActionHandler fragment = this.controller.actionHandler;
        // Email and phone fields are always shown or hidden together. 0 is View.VISIBLE and 8 is
        // View.GONE.
        if (event.value) {
            fragment.emailInput.setVisibility(0);
            fragment.phoneInput.setVisibility(0);
            return;
        }
        fragment.emailInput.setVisibility(8);
        fragment.phoneInput.setVisibility(8);
    }
}
