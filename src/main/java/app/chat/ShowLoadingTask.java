/*
 * Shows the loading state on the setup screen and hides content, leaving the error flag as it is.
 */
package app.chat;

import app.task.BaseTask;

public class ShowLoadingTask extends BaseTask {
    public final SetupProgressPresenter parent;

    public ShowLoadingTask(SetupProgressPresenter parent) {
        super( 4);
        this.parent = parent;
    }

    @Override
    public void execute() {
        parent.loadingVisible.setValue(true);
        parent.contentVisible.setValue(false);
    }
}
