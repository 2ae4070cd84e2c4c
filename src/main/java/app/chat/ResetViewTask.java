/*
 * Clears the editor, ends its loading state, and posts an AgeGroupPicker on the UI poster of the
 * presenter's listener.
 */
package app.chat;

import app.task.BaseTask;

public class ResetViewTask extends BaseTask {
    public final EditorPresenter presenter;

    public ResetViewTask(EditorPresenter presenter) {
        super( 4);
        this.presenter = presenter;
    }

    @Override
    public void execute() {
        EditorPresenter presenter = this.presenter;
        presenter.clear();
        presenter.setLoading(false);
        // The listener must be a ConversationController or the cast throws.
        ConversationController controller = (ConversationController) presenter.listener;
        controller.uiPoster.post(new AgeGroupPicker(controller));
    }
}
