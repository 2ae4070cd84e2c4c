package app.chat;

import app.chat2.ChatLayoutHolder;
import app.task.BaseTask;

public class ShowFormTask extends BaseTask {
    public final SuggestionPresenter presenter;

    public ShowFormTask(SuggestionPresenter presenter) {
        super( 4);
        this.presenter = presenter;
    }

    @Override
    public void execute() {
        ConversationHolder holder = this.presenter.holder;
        // Nothing happens without a holder; the empty view is shown and the message list hidden.
        if (holder != null) {
            ChatLayoutHolder replyBox = (ChatLayoutHolder) ((ConversationController) holder).progressView;
            if (!replyBox.emptyView.isShown()) {
                // 0 is View.VISIBLE.
                replyBox.emptyView.setVisibility( 0);
            }

            if (replyBox.messageList.isShown()) {
                // 8 is View.GONE.
                replyBox.messageList.setVisibility( 8);
            }
        }

    }
}
