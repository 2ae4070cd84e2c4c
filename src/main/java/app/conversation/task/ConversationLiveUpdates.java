package app.conversation.task;

import app.conversation2.IssueConversation;
import app.environment.ChatEnvironment;
import app.log.Logger;
import app.task.BaseTask;
import app.websocket.WebSocketCallback;
import app.websocket.WebSocketClient;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The helpdesk's live updates for the open conversation. It polls the conversation inbox while a
 * presenter listens, and keeps the web socket that subscribes to the agent's typing on the
 * conversation's issue. Every poll and subscription timeout carries a number from requestCounter;
 * one whose number is no longer the latest does nothing.
 */
public class ConversationLiveUpdates implements WebSocketCallback {
    private static final String TAG = "Helpshift_LiveUpdateDM";

    /** Who hears that a poll of the inbox failed (the ConversationPresenter). */
    public interface PollListener {
        void onInboxPollFailure();
    }

    public final ChatEnvironment environment;
    /** Fetches the inbox once; true when the fetch worked. */
    public final Callable<Boolean> inboxFetch;
    /** Time between two polls. */
    public final long pollIntervalMillis;
    public final AtomicInteger requestCounter = new AtomicInteger();

    /** The presenter polling for; null while nobody subscribes. */
    public PollListener listener;
    /** The uid of the conversation polled for. */
    public String conversationId;
    /** A poll is running. */
    public boolean running;
    public boolean stopped;
    /** The last poll failed (polling stops until a presenter subscribes again). */
    public boolean failed;

    /** The web socket: connected, connecting, and a disconnect asked for while connecting. */
    public Boolean isConnected = Boolean.FALSE;
    public Boolean isConnecting = Boolean.FALSE;
    public Boolean pendingDisconnect = Boolean.FALSE;
    public WebSocketClient webSocket;
    /** The conversation whose typing is subscribed to once the socket connects, and its issue. */
    public IssueConversation conversation;
    public String issueId;
    /** The agent is typing in the conversation (the last socket message named its issue). */
    public boolean agentTyping;
    /** Closes the web socket and clears the subscription. */
    public final BaseTask disconnectTask = new BaseTask(4) {
        @Override
        public void execute() {
            disconnect();
        }
    };

    public ConversationLiveUpdates(ChatEnvironment environment, Callable<Boolean> inboxFetch,
                               long pollIntervalMillis) {
        this.environment = environment;
        this.inboxFetch = inboxFetch;
        this.pollIntervalMillis = pollIntervalMillis;
    }

    public synchronized void disconnect() {
        pendingDisconnect = Boolean.FALSE;
        agentTyping = false;
        conversation = null;
        if (webSocket != null) {
            Logger.log(TAG, "Disconnecting web-socket", null, null);
            webSocket.disconnect();
            webSocket = null;
        }
    }

    /** A socket call failed: the connection counts as gone. */
    public synchronized void onSocketError(WebSocketClient client, String message) {
        Logger.log(TAG, "web-socket error: " + message, null, null);
        isConnecting = Boolean.FALSE;
        isConnected = Boolean.FALSE;
        agentTyping = false;
    }

    /** One poll of the inbox; a failure tells the listener, a success schedules the next poll. */
    public class PollTask implements Runnable {
        public final int number;

        public PollTask(int number) {
            this.number = number;
        }

        @Override
        public void run() {
            PollListener current;
            synchronized (ConversationLiveUpdates.this) {
                if (stopped || listener == null || number != requestCounter.get()) {
                    return;
                }
                running = true;
            }
            boolean ok;
            try {
                ok = Boolean.TRUE.equals(inboxFetch.call());
            } catch (Exception e) {
                Logger.log(TAG, "Inbox poll failed", e, null);
                ok = false;
            }
            synchronized (ConversationLiveUpdates.this) {
                running = false;
                current = listener;
                if (ok) {
                    if (!stopped && current != null) {
                        environment.runDelayed(new PollTask(requestCounter.incrementAndGet()),
                                pollIntervalMillis);
                    }
                    return;
                }
                failed = true;
                listener = null;
            }
            if (current != null) {
                current.onInboxPollFailure();
            }
        }
    }

    /** A text the socket received: a message on the issue's topic means the agent is typing. */
    public class IncomingMessageTask implements Runnable {
        public final String message;

        public IncomingMessageTask(String message) {
            this.message = message;
        }

        @Override
        public void run() {
            synchronized (ConversationLiveUpdates.this) {
                if (message == null || message.isEmpty() || issueId == null) {
                    return;
                }
                agentTyping = message.contains("agent_type_act.issue." + issueId);
            }
        }
    }

    /** The subscription sent under this number got no answer in time: the socket is closed. */
    public class SubscriptionTimeoutTask implements Runnable {
        public final int number;

        public SubscriptionTimeoutTask(int number) {
            this.number = number;
        }

        @Override
        public void run() {
            synchronized (ConversationLiveUpdates.this) {
                if (number == requestCounter.get() && !agentTyping) {
                    disconnectTask.execute();
                }
            }
        }
    }
}
