/*
 * Pre-fills an empty description field with the given name, with its first character upper-cased.
 */
package app.chat;

import app.support.AppUtils;
import app.task.BaseTask;

public class CapitalizeTask extends BaseTask {
    public final NewConversationViewModel model;
    public final String name;

    public CapitalizeTask(NewConversationViewModel model, String name) {
        super( 4);
        this.model = model;
        this.name = name;
    }

    @Override
    public void execute() {
        // Text the user already typed is left alone, and an empty name skips the substring calls,
        // which need at least one character.
        if (AppUtils.isEmpty(model.descriptionField.getText()) && !AppUtils.isEmpty(name)) {
            String capitalized = name.substring(0, 1).toUpperCase() + name.substring(1);
            model.descriptionField.setText(capitalized);
        }

    }
}
