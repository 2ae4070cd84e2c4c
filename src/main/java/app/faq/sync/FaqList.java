package app.faq.sync;

import java.util.List;

/** One FAQ as the helpdesk server sends it (RemoveSuggestionsTask's fetch by publish id). */
public class FaqList {
    public final String publishId;
    public final String sectionPublishId;
    public final String title;
    public final String body;
    /** The language it is written in; null when the server names none. */
    public final String language;
    public final List<String> tags;

    public FaqList(String publishId, String sectionPublishId, String title, String body,
                   String language, List<String> tags) {
        this.publishId = publishId;
        this.sectionPublishId = sectionPublishId;
        this.title = title;
        this.body = body;
        this.language = language;
        this.tags = tags;
    }
}
