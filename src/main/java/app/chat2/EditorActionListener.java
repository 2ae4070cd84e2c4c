/*
 * Maps the keyboard's send action to a click on the layout holder's send button, so sending from
 * the keyboard takes the same path as tapping the button.
 */
package app.chat2;

import android.view.KeyEvent;
import android.widget.TextView;
import android.view.inputmethod.EditorInfo;

public class EditorActionListener implements TextView.OnEditorActionListener {
    public final ChatLayoutHolder host;

    public EditorActionListener(ChatLayoutHolder host) {
        this.host = host;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Other actions are left to default handling.
        if (actionId != EditorInfo.IME_ACTION_SEND) {
            return false;
        }
        // Even after the click, false is returned, so the action is not reported as consumed.
        this.host.sendButton.performClick();
        return false;
    }
}
