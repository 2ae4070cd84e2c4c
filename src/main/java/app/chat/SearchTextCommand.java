package app.chat;

import app.task.BaseTask;

/**
 * The user typed in the new-conversation form's name field (SearchTextWatcher): the field's
 * state takes the whole current text and tells its observers.
 */
public class SearchTextCommand extends BaseTask {
    public final NewConversationViewModel model;
    public final String text;

    public SearchTextCommand(NewConversationViewModel model, String text) {
        super(4);
        this.model = model;
        this.text = text;
    }

    @Override
    public void execute() {
        model.nameField.setText(text);
    }
}
