package app.chat;

import app.conversation.Message;

import java.util.Comparator;

/** Orders a timeline's messages by ascending timestamp (a stable sort keeps equal ones in order). */
public class TimestampComparator implements Comparator<Message> {
    public final ChatTimeline timeline;

    public TimestampComparator(ChatTimeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public int compare(Message first, Message second) {
        return Long.compare(first.timestamp, second.timestamp);
    }
}
