package app.chat;

import app.task.BaseTask;

/**
 * The user typed in the new-conversation form's description (the text the FAQs are searched for) field (SearchQueryWatcher): the field's
 * state takes the whole current text and tells its observers.
 */
public class TextChangeTask extends BaseTask {
    public final NewConversationViewModel model;
    public final String text;

    public TextChangeTask(NewConversationViewModel model, String text) {
        super(4);
        this.model = model;
        this.text = text;
    }

    @Override
    public void execute() {
        model.descriptionField.setText(text);
    }
}
