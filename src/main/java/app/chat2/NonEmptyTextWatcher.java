/*
 * Keeps the conversation's send-enabled state in step with the message field. On each text change,
 * if the layout holder has callbacks, it hides any error text and works out whether the field
 * holds text. Null, or text that AppUtils.isBlank rejects, counts as no text.
 */
package app.chat2;

import app.chat.ConversationController;
import app.observable.BooleanState;
import app.support.AppUtils;

public class NonEmptyTextWatcher extends EmptyTextWatcher {
    public final ChatLayoutHolder host;

    public NonEmptyTextWatcher(ChatLayoutHolder host) {
        this.host = host;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        ConversationListener view = this.host.callbacks;
        if (view != null) {
            ChatLayoutHolder replyBox = ((ChatFragment) view).layoutHolder;
            replyBox.hideErrorText();
            ConversationController conversationController = ((ChatFragment) view).conversationController;
            boolean hasText = (s == null || AppUtils.isBlank(s.toString())) ? false : true;
            BooleanState state = conversationController.sendEnabledState;
            // Observers are notified only when the value flips. For example, typing a first
            // character switches false to true once, and later characters notify nothing.
            if (hasText != state.value) {
                state.value = hasText;
                state.notifyObservers(state);
            }
        }
    }
}
