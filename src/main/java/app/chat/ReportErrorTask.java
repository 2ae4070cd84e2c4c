/*
 * Shows an error to the model's listener when the reported exception is an AppException, passing
 * its error type; other exceptions are ignored.
 */
package app.chat;

import app.error.AppException;
import app.task.BaseTask;

public class ReportErrorTask extends BaseTask {
    public final NewConversationViewModel model;
    public final Exception error;

    public ReportErrorTask(NewConversationViewModel model, Exception error) {
        super( 4);
        this.model = model;
        this.error = error;
    }

    @Override
    public void execute() {
        Exception error = this.error;
        if (error instanceof AppException) {
            AppException appException = (AppException) error;
            // The listener is read through get() and may be gone, in which case nothing is shown.
            if (model.listener.get() != null) {
                model.listener.get().showError(appException.errorType);
            }

        }
    }
}
