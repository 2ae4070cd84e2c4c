/*
 * Saves the model's attachment info to the issue preferences.
 */
package app.chat;

import app.attachment.ConversationInfo;
import app.task.BaseTask;

public class UpdateDraftTask extends BaseTask {
    public final NewConversationViewModel model;

    public UpdateDraftTask(NewConversationViewModel model) {
        super( 4);
        this.model = model;
    }

    @Override
    public void execute() {
        NewConversationViewModel model = this.model;
        ConversationInfo info = model.attachmentState.attachment;
        // Skipped when there is no attachment or it has no file path, so only attachments with a
        // file are saved.
        if (info != null && info.filePath != null) {
            model.environment.getIssuePreferences().save(info);
        }
    }
}
