package app.chat;

import app.task.BaseTask;

/**
 * The user typed in the new-conversation form's email field (ReplyTextWatcher): the field's
 * state takes the whole current text and tells its observers.
 */
public class ReplyTextCommand extends BaseTask {
    public final NewConversationViewModel model;
    public final String text;

    public ReplyTextCommand(NewConversationViewModel model, String text) {
        super(4);
        this.model = model;
        this.text = text;
    }

    @Override
    public void execute() {
        model.emailField.setText(text);
    }
}
