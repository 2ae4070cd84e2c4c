/*
 * Hides the mic icon in the reply box of the conversation controller held by a suggestion
 * presenter. When no holder is attached, nothing happens.
 */
package app.chat;

import android.view.View;

import app.chat2.ChatLayoutHolder;
import app.task.BaseTask;

public class HideBannerTask extends BaseTask {
    public final SuggestionPresenter presenter;

    public HideBannerTask(SuggestionPresenter presenter) {
        super( 4);
        this.presenter = presenter;
    }

    @Override
    public void execute() {
        ConversationHolder holder = this.presenter.holder;
        if (holder != null) {
            // The holder must be a ConversationController whose progress view is a
            // ChatLayoutHolder, or the casts throw.
            ChatLayoutHolder replyBox = (ChatLayoutHolder) ((ConversationController) holder).progressView;
            // Visibility changes only when the icon is currently shown.
            if (replyBox.micIcon.isShown()) {
                replyBox.micIcon.setVisibility(View.GONE);
            }
        }

    }
}
