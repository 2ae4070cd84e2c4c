/*
 * Applies a loaded draft tree to an editor presenter. The tree becomes the current draft and any
 * pending draft is dropped. Loading then ends, and the view and send button are refreshed from the
 * tree.
 */
package app.chat;

import app.draft.SmartIntentTree;
import app.task.BaseTask;

public class BindDataTask extends BaseTask {
    public final EditorPresenter presenter;
    public final SmartIntentTree data;

    public BindDataTask(EditorPresenter presenter, SmartIntentTree data) {
        super( 4);
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public void execute() {
        EditorPresenter presenter = this.presenter;
        SmartIntentTree data = this.data;
        presenter.draft = data;
        // Cleared before binding, so the bound tree is the only draft on record.
        presenter.pendingDraft = null;
        presenter.setLoading(false);
        presenter.bindDraft(data);
        presenter.refreshSendButton(data);
    }
}
