/*
 * Reacts to a BooleanState from the chat fragment. True hides the soft keyboard and shows the
 * layout holder's header view, and false sets the header to GONE so it takes no space.
 */
package app.chat2;

import app.observable.BooleanState;
import app.observable.Observer;
import android.view.View;

public class ButtonVisibilityObserver implements Observer {
    public final ChatFragment controller;

    public ButtonVisibilityObserver(ChatFragment fragment) {
        this.controller = fragment;
    }

    @Override
    public void onChange(Object value) {
        BooleanState event = (BooleanState) value;
        ChatLayoutHolder fragment = this.controller.layoutHolder;
        if (event.value) {
            fragment.hideKeyboard();
            fragment.headerView.setVisibility(View.VISIBLE);
            return;
        }
        fragment.headerView.setVisibility(View.GONE);
    }
}
