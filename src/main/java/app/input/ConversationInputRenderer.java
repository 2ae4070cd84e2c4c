package app.input;

import android.content.Context;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import app.conversation.task.InputRenderer;
import ui.ThemeUtils;

/**
 * Draws the chat's reply input: the reply field, the send button and the scroll-down button. The
 * reply box's state observers go through it once its views are set.
 */
public class ConversationInputRenderer implements InputRenderer {
    public final Context context;
    public EditText replyField;
    public ImageButton sendButton;
    public ImageView scrollDownButton;

    public ConversationInputRenderer(Context context) {
        this.context = context;
    }

    /** Whether its views are set; the observers ignore states until then. */
    public boolean isReady() {
        return replyField != null && sendButton != null && scrollDownButton != null;
    }

    /** The send button stays visible but can't be pressed, its icon tinted as disabled. */
    public void disableSendButton() {
        sendButton.setEnabled(false);
        ThemeUtils.tintDrawable(context, sendButton.getDrawable(), false);
    }
}
