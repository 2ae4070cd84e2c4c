package app.chat;

import android.os.Handler;
import android.os.Looper;

import app.config.ObservableRecord;
import app.draft.SmartIntentTree;
import app.observable.BooleanState;

/**
 * The reply box's smart-intent side: the intent tree shown for the user record in currentRequest,
 * and the loading and send states the reply box observes. QuaraToManager posts its results to
 * handler (the main thread): BindDataTask when a tree is there, ResetViewTask when there is none.
 * The send button's click marks it loading while the typed text goes out.
 */
public class EditorPresenter implements quarato.SmartIntentListener {
    /** The chat screen the reply box belongs to (the ConversationController). */
    public final ConversationHolder listener;
    /** Runs the tree's binding on the main thread. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The user record whose tree is shown; results for another record are dropped. */
    public ObservableRecord currentRequest;
    /** The tree shown. */
    public SmartIntentTree draft;
    /** A tree that came while another was being bound; binding clears it. */
    public SmartIntentTree pendingDraft;
    /** Whether the reply box shows its loading state. */
    public final BooleanState loading = new BooleanState();
    /** Whether the reply box offers the tree's intents. */
    public final BooleanState intentsVisible = new BooleanState();
    /** Whether the send button may send (a tree is bound and nothing is loading). */
    public final BooleanState sendEnabled = new BooleanState();

    public EditorPresenter(ConversationHolder listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading.setValue(loading);
    }

    /** Offers the tree's intents; none without a tree. */
    public void bindDraft(SmartIntentTree draft) {
        intentsVisible.setValue(draft != null);
    }

    public void refreshSendButton(SmartIntentTree draft) {
        sendEnabled.setValue(draft != null && !loading.value);
    }

    /** Back to the plain reply box: no tree, nothing offered. */
    public void clear() {
        draft = null;
        pendingDraft = null;
        intentsVisible.setValue(false);
        sendEnabled.setValue(false);
    }
}
