/*
 * Observer that updates the reply field only when the renderer is ready and the incoming text
 * differs from what is already there.
 */
package app.chat2;

import android.widget.EditText;

import app.support.AppUtils;
import app.input.ConversationInputRenderer;
import app.observable.Observer;
import app.observable.TextUpdate;

/**
 * Copies the text from TextUpdate into the reply field.
 */
public class InputTextListener implements Observer {

    public final ChatFragment chatFragment;

    public InputTextListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onChange(Object data) {
        TextUpdate input = (TextUpdate) data;
        ChatLayoutHolder holder = chatFragment.layoutHolder;
        String text = input.text;
        ConversationInputRenderer renderer = (ConversationInputRenderer) holder.inputListener;
        // Skipping equal text avoids calling setText, which would re-run the field's text watchers
        // and move the cursor.
        if (renderer.isReady() && !AppUtils.areEqual(text, renderer.replyField.getText().toString())) {
            renderer.replyField.setText(text);
            EditText replyField = renderer.replyField;
            // Places the cursor at the end: for "hello" the selection becomes 5.
            replyField.setSelection(replyField.getText().length());
        }
    }
}
