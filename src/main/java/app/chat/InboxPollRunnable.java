package app.chat;

/**
 * The retry of the inbox poll after a failed one: the presenter subscribes to the shown
 * conversation again, which starts a new poll.
 */
public class InboxPollRunnable implements Runnable {
    public final ConversationController controller;

    public InboxPollRunnable(ConversationController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.pollScheduled = false;
        if (controller.presenter != null && controller.presenter.getCurrentConversation() != null) {
            controller.presenter.subscribeToConversation();
        }
    }
}
