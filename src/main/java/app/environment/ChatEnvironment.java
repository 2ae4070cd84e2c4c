package app.environment;

import app.auth.AuthErrorNotifier;
import app.core.AccountContext;

/** The helpdesk's running state for one install: its stores, dispatcher and session. */
public class ChatEnvironment {
    /** The device the helpdesk runs on. */
    public final AccountContext platform;
    /** Tells the open screens when the server refuses the user's auth token. */
    public final AuthErrorNotifier authErrorNotifier;
    /** The locale that dates are shown and read in. */
    public final LocaleSource localeSource = new LocaleSource();

    public ChatEnvironment(AccountContext platform) {
        this.platform = platform;
        this.authErrorNotifier = new AuthErrorNotifier(this);
    }
}
