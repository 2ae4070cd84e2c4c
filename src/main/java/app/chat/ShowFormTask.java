/*
 * Shows the empty view and hides the message list in the reply box of the presenter's controller.
 * A missing holder leaves the UI unchanged.
 */
package app.chat;

import app.chat2.ChatLayoutHolder;
import app.task.BaseTask;
import android.view.View;

public class ShowFormTask extends BaseTask {
    public final SuggestionPresenter presenter;

    public ShowFormTask(SuggestionPresenter presenter) {
        super( 4);
        this.presenter = presenter;
    }

    @Override
    public void execute() {
        ConversationHolder holder = this.presenter.holder;
        if (holder != null) {
            ChatLayoutHolder replyBox = (ChatLayoutHolder) ((ConversationController) holder).progressView;
            // Each view is touched only when its visibility needs to change.
            if (!replyBox.emptyView.isShown()) {
                replyBox.emptyView.setVisibility(View.VISIBLE);
            }

            if (replyBox.messageList.isShown()) {
                replyBox.messageList.setVisibility(View.GONE);
            }
        }

    }
}
