/*
 * Turns each edit of the search field into suggestion work posted through the fragment's
 * SuggestionPresenter. Blank text shows the default suggestions and hides the banner. Other text
 * shows the banner, then either falls back to the defaults or starts a background
 * LoadSuggestionsTask with the query's keywords. Nothing happens when the query or the presenter
 * is null.
 */
package app.chat2;

import java.util.ArrayList;
import java.util.List;

import app.chat.HideBannerTask;
import app.chat.LoadSuggestionsTask;
import app.chat.ShowBannerTask;
import app.chat.ShowSuggestionsTask;
import app.chat.SectionRanges;
import app.chat.SuggestionPresenter;
import app.support.AppUtils;
import app.environment.ChatEnvironment;

public class SearchInputWatcher extends EmptyTextWatcher {
    public final ChatLayoutHolder controller;

    public SearchInputWatcher(ChatLayoutHolder controller) {
        this.controller = controller;
    }

    @Override
    public void onTextChanged(CharSequence query, int start, int before, int count) {
        if (query != null) {
            ConversationListener callbacks = controller.callbacks;
            String text = query.toString();
            SuggestionPresenter presenter = ((ChatFragment) callbacks).conversationController.suggestionPresenter;
            if (presenter != null) {
                if (AppUtils.isBlank(text)) {
                    List<SectionRanges> suggestions = presenter.getDefaultSuggestions();
                    presenter.environment.post(new ShowSuggestionsTask(presenter, suggestions));
                    presenter.environment.post(new HideBannerTask(presenter));
                } else {
                    presenter.environment.post(new ShowBannerTask(presenter));
                    String trimmed = text.trim();
                    // Example: "  a " trims to "a", whose length is 1, so the defaults show.
                    if (trimmed.length() < 2) {
                        List<SectionRanges> suggestions = presenter.getDefaultSuggestions();
                        presenter.environment.post(new ShowSuggestionsTask(presenter, suggestions));
                    } else {
                        // Splitting at word boundaries yields the words and the gaps between them;
                        // trimmed, lowercased pieces shorter than 2 characters are dropped.
                        // Example: "Cold Flu" gives cold and flu, while "a b" gives none and falls
                        // back to the defaults.
                        String[] words = trimmed.split("\\b");
                        ArrayList<String> keywords = new ArrayList<>();
                        for (String word : words) {
                            String keyword = word.trim().toLowerCase();
                            if (keyword.length() >= 2) {
                                keywords.add(keyword);
                            }
                        }
                        if (keywords.size() == 0) {
                            List<SectionRanges> suggestions = presenter.getDefaultSuggestions();
                            presenter.environment.post(new ShowSuggestionsTask(presenter, suggestions));
                        } else {
                            // The task is created and started while holding
                            // SuggestionPresenter.lock.
                            synchronized (SuggestionPresenter.lock) {
                                ChatEnvironment environment = presenter.environment;
                                LoadSuggestionsTask task = new LoadSuggestionsTask(presenter, keywords);
                                environment.parallelWorker.submit(task).start();
                            }
                        }
                    }
                }
            }
        }
    }

}
