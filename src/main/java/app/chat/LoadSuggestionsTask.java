/*
 * Matches the conversation's option sections against a query using three presenter filters, run in
 * a fixed order. It then posts, through the presenter's environment, either a list of suggestions
 * or, when nothing matches, the form view.
 */
package app.chat;

import app.lookup.SectionGroup;
import app.task.BaseTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class LoadSuggestionsTask extends BaseTask {
    public final SuggestionPresenter presenter;
    public final List query;

    public LoadSuggestionsTask(SuggestionPresenter presenter, List query) {
        super( 4);
        this.presenter = presenter;
        this.query = query;
    }

    @Override
    public void execute() {
        SuggestionPresenter presenter = this.presenter;
        List filters = new ArrayList<>(Arrays.asList(new SuggestionPresenter.BaseSuggestionFilter[]{presenter.new FirstSource(), presenter.new SecondSource(), presenter.new ThirdSource()}));
        List<SectionGroup.Section> sections = this.presenter.conversation.options.sections;
        List query = this.query;
        // LinkedHashSet drops a section found by more than one filter and keeps the order in which
        // sections were first found.
        Set matchSet = new LinkedHashSet<>();

        for (SuggestionPresenter.SuggestionFilter filter : (List<SuggestionPresenter.SuggestionFilter>) filters) {
            matchSet.addAll(filter.filter(sections, query));
        }

        ArrayList matches = new ArrayList<>(matchSet);
        // When no filter matches anything, the UI switches to the form instead of showing an empty
        // list.
        if (matches.size() == 0) {
            this.presenter.environment.post(new ShowFormTask(this.presenter));
            return;
        }
        ArrayList suggestions = new ArrayList<>();

        for (SectionGroup.Section section : (ArrayList<SectionGroup.Section>) matches) {
            // Builds one suggestion for each distinct section, in match order, each from the same
            // query.
            suggestions.add(this.presenter.buildSuggestion(section, this.query));
        }

        this.presenter.environment.post(new ShowSuggestionsTask(this.presenter, suggestions));
    }
}
