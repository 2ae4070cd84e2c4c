/*
 * Once user setup completes, starts the conversation flow with an empty map, reaching the chat
 * presenter through the fragment's parent.
 */
package app.chat;

import app.presenter.ChatPresenter;
import app.search.ConversationFragment;
import app.task.BaseTask;
import app.runtime.ResultKt;
import app.view.ChatView;

import java.util.HashMap;
import java.util.Objects;

public class SetupCompleteTask extends BaseTask {
    public final SetupProgressPresenter parent;

    public SetupCompleteTask(SetupProgressPresenter parent) {
        super(4);
        this.parent = parent;
    }

    @Override
    public void execute() {
        // A null fragment ends the task without starting anything.
        if (parent.fragment != null) {
            ResultKt.log("Helpshift_ConvStpVM", "Handling setup complete.", null, null);
            // The fragment must be a ChatView whose parent is a ConversationFragment with a
            // non-null presenter, or a cast or the null check throws.
            ChatPresenter presenter = ((ConversationFragment) ((ChatView) parent.fragment).parentFragment).chatPresenter;
            Objects.requireNonNull(presenter);
            presenter.startConversationFlow(new HashMap<>());
        }

    }
}
