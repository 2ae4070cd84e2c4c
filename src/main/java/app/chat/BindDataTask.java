package app.chat;

import app.draft.ReplyDraft;
import app.task.BaseTask;

public class BindDataTask extends BaseTask {
    public final EditorPresenter presenter;
    public final ReplyDraft data;

    public BindDataTask(EditorPresenter presenter, ReplyDraft data) {
        super( 4);
        this.presenter = presenter;
        this.data = data;
    }

    @Override
    public void execute() {
        EditorPresenter presenter = this.presenter;
        ReplyDraft data = this.data;
        // The draft is set and the pending one cleared before binding, so binding sees the final
        // state.
        presenter.draft = data;
        presenter.pendingDraft = null;
        presenter.setLoading(false);
        presenter.bindDraft(data);
        presenter.refreshSendButton(data);
    }
}
