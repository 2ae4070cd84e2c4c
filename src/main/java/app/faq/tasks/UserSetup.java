package app.faq.tasks;

import app.chat.SetupListener;
import app.config.SdkConfig;
import app.fetch.ConfigFetchState;

/**
 * Where the setup of the helpdesk's current user stands before the chat can open (the user's
 * config fetched and the user synced). The setup screen's presenter listens to it.
 */
public class UserSetup {
    public enum UserSetupStatus { NOT_STARTED, IN_PROGRESS, COMPLETED, FAILED }

    /** The server config the setup waits on. */
    public final SdkConfig sdkConfig;
    /** Where the fetch of that config stands. */
    public final ConfigFetchState configFetchState;
    /** Told when the status changes (the setup screen's presenter). */
    public SetupListener setupListener;
    private UserSetupStatus state = UserSetupStatus.NOT_STARTED;

    public UserSetup(SdkConfig sdkConfig, ConfigFetchState configFetchState) {
        this.sdkConfig = sdkConfig;
        this.configFetchState = configFetchState;
    }

    public synchronized UserSetupStatus getState() {
        return state;
    }

    /** Tells the listener when the status actually changes. */
    public void setState(UserSetupStatus state) {
        SetupListener listener;
        synchronized (this) {
            if (this.state == state) {
                return;
            }
            this.state = state;
            listener = setupListener;
        }
        if (listener != null) {
            listener.onSetupStateChanged(state);
        }
    }
}
