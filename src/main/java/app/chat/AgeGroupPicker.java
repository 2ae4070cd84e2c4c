package app.chat;

/**
 * Posted to the main thread once the reply box's smart-intent side is reset (no tree for the
 * user): the chat screen redraws its reply box in its plain form.
 */
public class AgeGroupPicker implements Runnable {
    public final ConversationController controller;

    public AgeGroupPicker(ConversationController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        controller.refreshUi();
    }
}
