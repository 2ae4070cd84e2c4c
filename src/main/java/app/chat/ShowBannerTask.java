/*
 * Shows the mic icon in the reply box of the conversation controller held by a suggestion
 * presenter; with no holder, nothing happens.
 */
package app.chat;

import android.view.View;

import app.chat2.ChatLayoutHolder;
import app.task.BaseTask;

public class ShowBannerTask extends BaseTask {
    public final SuggestionPresenter presenter;

    public ShowBannerTask(SuggestionPresenter presenter) {
        super( 4);
        this.presenter = presenter;
    }

    @Override
    public void execute() {
        ConversationHolder holder = this.presenter.holder;
        if (holder != null) {
            ChatLayoutHolder replyBox = (ChatLayoutHolder) ((ConversationController) holder).progressView;
            // isShown is also false when an ancestor view is hidden, so the icon may be set
            // visible in that case too.
            if (!replyBox.micIcon.isShown()) {
                replyBox.micIcon.setVisibility(View.VISIBLE);
            }
        }

    }
}
