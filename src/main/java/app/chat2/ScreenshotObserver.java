/*
 * Applies the screenshot-attachment flag from a BooleanState to the chat reply box. True shows the
 * attach button. False hides it, closes the attachment picker and, when a chat config listener
 * exists, passes the screenshot source with false to the host fragment. In both cases the message
 * field's left padding is then set.
 */
package app.chat2;

import com.kaz.braunthermometer.R;

import app.observable.BooleanState;
import app.observable.Observer;
import app.search.AttachmentListener;
import app.search.AttachmentSource;
import app.search.SupportChatHostFragment;
import android.view.View;

public class ScreenshotObserver implements Observer {
    public final ChatFragment controller;

    public ScreenshotObserver(ChatFragment fragment) {
        this.controller = fragment;
    }

    @Override
    public void onChange(Object value) {
        BooleanState event = (BooleanState) value;
        ChatLayoutHolder fragment = this.controller.layoutHolder;
        boolean enabled = event.value;
        if (enabled) {
            fragment.attachButton.setVisibility(View.VISIBLE);
        } else {
            fragment.attachButton.setVisibility(View.GONE);
            // Closing the picker as well keeps an already open picker from outliving the hidden
            // button.
            fragment.dismissAttachmentPicker();
            AttachmentSource source = AttachmentSource.SCREENSHOT_ATTACHMENT;
            // chatConfig may be null, and then only the views change.
            AttachmentListener listener = fragment.chatConfig;
            if (listener != null) {
                ((SupportChatHostFragment) listener).attachSource(source, false);
            }
        }
        // Without the attach button the input field gets a left margin instead
        int padding = !enabled ? (int) fragment.replyBoxLayout.getResources().getDimension(R.dimen.activity_horizontal_margin_medium) : 0;
        fragment.messageEditText.setPadding(padding, 0, 0, 0);
    }
}
