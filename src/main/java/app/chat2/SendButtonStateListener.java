/*
 * Applies a ButtonState to the send button each time it is observed, doing nothing until the input
 * renderer is ready. Visibility and enabled state are handled separately, so the button can be
 * visible but disabled.
 */
package app.chat2;

import android.view.View;

import app.input.ConversationInputRenderer;
import app.observable.ButtonState;
import app.observable.Observer;
import ui.ThemeUtils;
import android.view.inputmethod.EditorInfo;

public class SendButtonStateListener implements Observer {

    public final ChatFragment chatFragment;

    public SendButtonStateListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onChange(Object data) {
        ButtonState input = (ButtonState) data;
        ChatLayoutHolder holder = chatFragment.layoutHolder;
        boolean visible = input.visible;
        boolean enabled = input.enabled;
        ConversationInputRenderer renderer = (ConversationInputRenderer) holder.inputListener;
        if (renderer.isReady()) {
            if (visible) {
                renderer.sendButton.setVisibility(View.VISIBLE);
                // The keyboard action follows the send button's visibility.
                renderer.replyField.setImeOptions(EditorInfo.IME_ACTION_SEND);
            } else {
                renderer.sendButton.setVisibility(View.GONE);
                renderer.replyField.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            }
            // Enabling restores full opacity (alpha 255) and the tint; the disabled look is left
            // to the renderer's disableSendButton.
            if (enabled) {
                renderer.sendButton.setEnabled(true);
                renderer.sendButton.setImageAlpha(255);
                ThemeUtils.tintDrawable(renderer.context, renderer.sendButton.getDrawable(), true);
            } else {
                renderer.disableSendButton();
            }
        }
    }
}
