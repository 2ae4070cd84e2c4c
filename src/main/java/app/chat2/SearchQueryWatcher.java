/*
 * Forwards every text change, unfiltered, to the search view model by submitting a TextChangeTask
 * with the current text to its environment's task runner and starting it at once.
 */
package app.chat2;

import app.chat.NewConversationViewModel;
import app.chat.TextChangeTask;
import app.environment.ChatEnvironment;

public class SearchQueryWatcher extends EmptyTextWatcher {
    public final SearchFragment controller;

    public SearchQueryWatcher(SearchFragment controller) {
        this.controller = controller;
    }

    @Override
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        NewConversationViewModel searchViewModel = controller.viewModel;

        ChatEnvironment chatEnvironment = searchViewModel.environment;

            chatEnvironment.taskRunner.submit(new TextChangeTask(searchViewModel, query.toString()))
                    .start();
    }

}
