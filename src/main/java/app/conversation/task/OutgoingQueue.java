package app.conversation.task;

import app.conversation.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Mutable holder for sending and failed messages plus ids. Its ArrayLists are unsynchronized.
 */
public class OutgoingQueue {

    public final List<Message> sending = new ArrayList<>();
    public final List<Message> failed = new ArrayList<>();
    public final List<String> ids = new ArrayList<>();
    /** The server's messages that the stored conversation did not have (to be inserted). */
    public final List<Message> newMessages = new ArrayList<>();
}
