package push;

/**
 * The pushed notifications of one conversation as stored in the preference
 * "push_notification_data": how many arrived and the title to show.
 */
public class NotificationSummary {
    public final int count;
    public final String title;
    public final int kind;

    public NotificationSummary(int count, String title, int kind) {
        this.count = count;
        this.title = title;
        this.kind = kind;
    }
}
