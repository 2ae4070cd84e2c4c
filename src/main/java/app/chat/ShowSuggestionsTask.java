/*
 * Replaces the options in the reply box's adapter with the given suggestions and shows the message
 * list.
 */
package app.chat;

import app.adapter.OptionListAdapter;
import app.chat2.ChatLayoutHolder;
import app.task.BaseTask;

import java.util.List;

public class ShowSuggestionsTask extends BaseTask {
    public final SuggestionPresenter presenter;
    public final List suggestions;

    public ShowSuggestionsTask(SuggestionPresenter presenter, List suggestions) {
        super(4);
        this.presenter = presenter;
        this.suggestions = suggestions;
    }

    @Override
    public void execute() {
        ConversationHolder parent = presenter.holder;
        if (parent != null) {
            List suggestions = this.suggestions;
            ChatLayoutHolder replyBox = (ChatLayoutHolder) ((ConversationController) parent).progressView;
            // Without an adapter nothing changes, not even the list's visibility.
            if (replyBox.attachmentHolder != null) {
                replyBox.showMessageList();
                OptionListAdapter adapter = replyBox.attachmentHolder;
                // Clearing and then adding swaps the whole list, and notifyDataSetChanged then
                // redraws every row.
                adapter.options.clear();
                adapter.options.addAll(suggestions);
                adapter.notifyDataSetChanged();
            }
        }

    }
}
