package app.core;

/**
 * A conversation as the inbox shows it in one line: its title, the preview of its latest message,
 * and the kind of row (1: a conversation).
 */
public class ConversationItem {
    public final String title;
    public final String preview;
    public final int type;

    public ConversationItem(String title, String preview, int type) {
        this.title = title;
        this.preview = preview;
        this.type = type;
    }
}
