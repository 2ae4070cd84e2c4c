/*
 * Forwards authentication failures to the chat presenter of the conversation view's host. The
 * constructor registers the listener with the environment's notifier. Each failure then posts a
 * task that reads the current view only when the task runs, so a view set to null before then is
 * skipped.
 */
package app.chat;

import app.auth.AuthErrorNotifier;
import app.conversation.task.ConversationView;
import app.environment.ChatEnvironment;
import app.presenter.ChatPresenter;
import app.search.ConversationFragment;
import app.search.SupportChatHostFragment;
import app.task.BaseTask;

public class ConversationListener implements AuthErrorNotifier.AuthErrorListener {
    public final ChatEnvironment poster;
    public ConversationView view;

    public ConversationListener(ChatEnvironment poster, ConversationView view) {
        this.poster = poster;
        this.view = view;
        // Registering during construction means the listener gets failures from the moment it
        // exists.
        poster.authErrorNotifier.addListener(this);
    }

    @Override
    public void onAuthFailed() {
        poster.post(new BaseTask(4) {
            @Override
            public void execute() {
                ConversationView view = ConversationListener.this.view;
                if (view != null) {
                    // This assumes the view is a SupportChatHostFragment whose parent is a
                    // ConversationFragment.
                    ChatPresenter fragment = ((ConversationFragment) ((SupportChatHostFragment) view).parentFragment).chatPresenter;
                    // The host fragment may have no chat presenter yet, and then the failure is
                    // dropped.
                    if (fragment != null) {
                        fragment.onAuthenticationFailure();
                    }
                }
            }
        });
    }
}
