package quarato;

import app.config.ObservableRecord;
import app.draft.SmartIntentTree;
import app.task.BaseTask;

/**
 * QuaraToManager's request for a tree's model: the stored model is dropped and the model route
 * dispatched (fetchModel), then the request is no longer pending, so a later requestModel may ask
 * again.
 */
public class ModelFetchTask extends BaseTask {
    public final QuaraToManager manager;
    public final SmartIntentTree tree;
    public final ObservableRecord request;

    public ModelFetchTask(QuaraToManager manager, SmartIntentTree tree, ObservableRecord request) {
        super(4);
        this.manager = manager;
        this.tree = tree;
        this.request = request;
    }

    @Override
    public void execute() {
        try {
            manager.fetchModel(request, tree);
        } finally {
            manager.pendingIds.remove(request.timestamp);
        }
    }
}
