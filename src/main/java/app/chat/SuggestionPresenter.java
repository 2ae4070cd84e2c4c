package app.chat;

import app.conversation.OptionInputMessage;
import app.environment.ChatEnvironment;
import app.lookup.SectionGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

/**
 * Searches the options of the bot's option question (its picker) as the user types: the typed
 * keywords (lower case, two characters or more) pick the matching options, best matches first,
 * each with the ranges the keywords matched (LoadSuggestionsTask). An empty search shows all
 * options.
 */
public class SuggestionPresenter {
    /** Held while a search is handed to the parallel worker. */
    public static final Object lock = new Object();

    public final ChatEnvironment environment;
    /** The question whose options are searched. */
    public final OptionInputMessage conversation;
    /** The screen the results are shown on (the ConversationController); null once it is gone. */
    public ConversationHolder holder;

    public SuggestionPresenter(ChatEnvironment environment, OptionInputMessage conversation,
                               ConversationHolder holder) {
        this.environment = environment;
        this.conversation = conversation;
        this.holder = holder;
    }

    /** Picks the options that match the keywords. */
    public interface SuggestionFilter {
        Collection<SectionGroup.Section> filter(List<SectionGroup.Section> sections, List<String> keywords);
    }

    /** A filter that keeps, in their order, the options whose lower-case title matches. */
    public abstract class BaseSuggestionFilter implements SuggestionFilter {
        public abstract boolean matches(String title, List<String> keywords);

        @Override
        public Collection<SectionGroup.Section> filter(List<SectionGroup.Section> sections, List<String> keywords) {
            List<SectionGroup.Section> result = new ArrayList<>();
            if (sections == null || keywords == null || keywords.isEmpty()) {
                return result;
            }
            for (SectionGroup.Section section : sections) {
                if (section.title != null && matches(section.title.toLowerCase(Locale.getDefault()), keywords)) {
                    result.add(section);
                }
            }
            return result;
        }
    }

    /** Best: every keyword starts a word of the title. */
    public class FirstSource extends BaseSuggestionFilter {
        @Override
        public boolean matches(String title, List<String> keywords) {
            for (String keyword : keywords) {
                if (!startsWord(title, keyword)) {
                    return false;
                }
            }
            return true;
        }
    }

    /** Next: every keyword is somewhere in the title. */
    public class SecondSource extends BaseSuggestionFilter {
        @Override
        public boolean matches(String title, List<String> keywords) {
            for (String keyword : keywords) {
                if (!title.contains(keyword)) {
                    return false;
                }
            }
            return true;
        }
    }

    /** Last: some keyword is in the title. */
    public class ThirdSource extends BaseSuggestionFilter {
        @Override
        public boolean matches(String title, List<String> keywords) {
            for (String keyword : keywords) {
                if (title.contains(keyword)) {
                    return true;
                }
            }
            return false;
        }
    }

    static boolean startsWord(String title, String keyword) {
        int index = title.indexOf(keyword);
        while (index >= 0) {
            if (index == 0 || !Character.isLetterOrDigit(title.charAt(index - 1))) {
                return true;
            }
            index = title.indexOf(keyword, index + 1);
        }
        return false;
    }

    /** The option with every place a keyword matches its title (start and length). */
    public SectionRanges buildSuggestion(SectionGroup.Section section, List<String> keywords) {
        List<Range> ranges = new ArrayList<>();
        String title = section.title == null ? "" : section.title.toLowerCase(Locale.getDefault());
        for (String keyword : keywords) {
            if (keyword.isEmpty()) {
                continue;
            }
            int index = title.indexOf(keyword);
            while (index >= 0) {
                ranges.add(new Range(index, keyword.length()));
                index = title.indexOf(keyword, index + keyword.length());
            }
        }
        return new SectionRanges(section, ranges);
    }

    /** All the question's options, without highlights. */
    public List<SectionRanges> getDefaultSuggestions() {
        List<SectionRanges> suggestions = new ArrayList<>();
        if (conversation != null && conversation.options != null && conversation.options.sections != null) {
            for (SectionGroup.Section section : conversation.options.sections) {
                suggestions.add(new SectionRanges(section, new ArrayList<Range>()));
            }
        }
        return suggestions;
    }
}
