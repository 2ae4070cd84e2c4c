/*
 * Tracks user setup and drives three visibility flags for loading, error and content. The
 * constructor sets the loading flag from the current setup state and wires up listeners. The SDK
 * config and the config-fetch state get weak references to the setup, the setup gets this
 * presenter as its listener, and the auth-error notifier gets this presenter. Later setup state
 * changes flip the flags or post follow-up tasks, and auth failures reach the chat presenter
 * through a posted task.
 */
package app.chat;

import app.auth.AuthErrorNotifier;
import app.config.SdkConfig;
import app.core.AccountContext;
import app.core.SupportComponents;
import app.environment.ChatEnvironment;
import app.faq.tasks.UserSetup;
import app.fetch.ConfigFetchState;
import app.search.ConversationFragment;
import app.task.BaseTask;
import app.runtime.ResultKt;
import app.view.ChatView;
import app.viewhost.ConversationViewHost;
import app.observable.BooleanState;

import java.lang.ref.WeakReference;
import java.util.Objects;

public class SetupProgressPresenter implements AuthErrorNotifier.AuthErrorListener, SetupListener {
    public AccountContext config;
    public UserSetup userSetup;
    public ConversationViewHost fragment;
    public ChatEnvironment poster;

    public final BooleanState loadingVisible;
    public final BooleanState errorVisible;
    public final BooleanState contentVisible;

    public SetupProgressPresenter(AccountContext config, ChatEnvironment poster, UserSetup userSetup, ConversationViewHost fragment) {
        this.config = config;
        this.userSetup = userSetup;
        this.fragment = fragment;
        this.poster = poster;
        BooleanState loading = new BooleanState();
        // Only the loading flag starts from the setup state; the error and content flags start
        // with the BooleanState default.
        loading.setValue(userSetup.getState() == UserSetup.UserSetupStatus.IN_PROGRESS);
        this.loadingVisible = loading;
        this.errorVisible = new BooleanState();
        this.contentVisible = new BooleanState();

        ResultKt.log("Helpshift_ConvStpFrg", "Registering for usersetup and config fetch updates: " + userSetup, null, null);

        SdkConfig sdkConfig = userSetup.sdkConfig;
        Objects.requireNonNull(sdkConfig);

        // Weak references let the config and fetch state reach the setup without keeping it alive.
        sdkConfig.userSetupListener = new WeakReference<>(userSetup);
        ConfigFetchState fetchState = userSetup.configFetchState;
        Objects.requireNonNull(fetchState);
        fetchState.listenerRef = new WeakReference<>(userSetup);
        // Makes this presenter the setup's listener.
        userSetup.setupListener = this;

        AuthErrorNotifier notifier = poster.authErrorNotifier;
        Objects.requireNonNull(notifier);

        notifier.listeners.add(this);
    }

    @Override
    public void onAuthFailed() {
        poster.post(new BaseTask(4) {
            @Override
            public void execute() {
                ConversationViewHost v = SetupProgressPresenter.this.fragment;
                // A null fragment means the failure is skipped.
                if (v != null) {
                    ((ConversationFragment) ((ChatView) v).parentFragment).chatPresenter.onAuthenticationFailure();
                }

            }
        });
    }

    public void onSetupStateChanged(UserSetup.UserSetupStatus status) {
        // Before the SDK is initialized, the status is ignored and content is shown at once.
        if (!((SupportComponents) config).isSdkInitialized()) {
            poster.post(new ShowContentTask(this));
        } else {
            switch (status) {
                // Not started and failed both show the error and hide loading, and leave content
                // visibility as it was.
                case NOT_STARTED:
                case FAILED:
                    errorVisible.setValue(true);
                    loadingVisible.setValue(false);
                    break;
                case IN_PROGRESS:
                    // In progress shows loading and hides content, and leaves the error flag
                    // unchanged.
                    loadingVisible.setValue(true);
                    contentVisible.setValue(false);
                    break;
                case COMPLETED:
                    // Completion is passed to a posted task that starts the conversation flow.
                    poster.post(new SetupCompleteTask(this));
                    break;
                default:
                    break;
            }

        }
    }
}
