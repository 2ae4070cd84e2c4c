/*
 * Shows or hides the renderer's scroll-down button from each observed ButtonState, and does
 * nothing until the input renderer reports ready. A visible value of true maps to VISIBLE and
 * false to GONE, so a hidden button takes no layout space.
 */
package app.chat2;

import android.view.View;

import app.input.ConversationInputRenderer;
import app.observable.ButtonState;
import app.observable.Observer;
import app.util.ThemeHelper;

public class ButtonVisibilityListener implements Observer {

    public final ChatFragment chatFragment;

    public ButtonVisibilityListener(ChatFragment chatFragment) {
        this.chatFragment = chatFragment;
    }

    @Override
    public void onChange(Object data) {
        ButtonState input = (ButtonState) data;
        ChatLayoutHolder holder = chatFragment.layoutHolder;
        boolean visible = input.visible;
        ConversationInputRenderer renderer = (ConversationInputRenderer) holder.inputListener;
        if (renderer.isReady()) {
            int visibility;
            if (visible) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            // The button is re-tinted with the theme's textColorPrimary only when it is being
            // shown.
            if (visibility == View.VISIBLE) {
                ThemeHelper.tintDrawable(renderer.scrollDownButton.getContext(), renderer.scrollDownButton.getDrawable(),
                        android.R.attr.textColorPrimary);
            }
            renderer.scrollDownButton.setVisibility(visibility);
        }
    }
}
