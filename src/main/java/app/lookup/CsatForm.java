package app.lookup;

import java.util.ArrayList;
import java.util.List;

/**
 * The satisfaction survey an agent sends into the chat: its texts, the rating options from worst
 * to best, and whether it offers to start a new conversation.
 */
public class CsatForm {
    /** A rating option: what it shows and what is sent back when picked. */
    public static class Option {
        public final String text;
        public final String value;

        public Option(String text, String value) {
            this.text = text;
            this.value = value;
        }
    }

    /** Told what the user does with the survey. */
    public interface Callback {
    }

    public final String title;
    public final boolean submitted;
    public final String description;
    public final String status;
    public final String sendFeedbackLabel;
    public final boolean showNewConversation;
    public final String newConversationLabel;
    public final List<Option> options;
    public final Callback callback;

    public CsatForm(String title, boolean submitted, String description, String status,
                    String sendFeedbackLabel, boolean showNewConversation,
                    String newConversationLabel, List<Option> options, Callback callback) {
        this.title = title;
        this.submitted = submitted;
        this.description = description;
        this.status = status;
        this.sendFeedbackLabel = sendFeedbackLabel;
        this.showNewConversation = showNewConversation;
        this.newConversationLabel = newConversationLabel;
        this.options = options;
        this.callback = callback;
    }

    public CsatForm(CsatForm that) {
        this(that.title, that.submitted, that.description, that.status, that.sendFeedbackLabel,
                that.showNewConversation, that.newConversationLabel,
                new ArrayList<>(that.options), that.callback);
    }
}
