/*
 * Switches the setup screen to content: the loading and error flags go off and the content flag
 * goes on.
 */
package app.chat;

import app.task.BaseTask;

public class ShowContentTask extends BaseTask {
    public final SetupProgressPresenter parent;

    public ShowContentTask(SetupProgressPresenter parent) {
        super(4);
        this.parent = parent;
    }

    @Override
    public void execute() {
        SetupProgressPresenter parent = this.parent;
        parent.loadingVisible.setValue(false);
        parent.errorVisible.setValue(false);
        parent.contentVisible.setValue(true);
    }
}
