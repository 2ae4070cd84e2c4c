package app.core;

/** What the helpdesk needs from the device it runs on; SupportComponents is the Android one. */
public interface AccountContext {
    /** The host app's listener for the helpdesk's events (the same for every platform). */
    app.environment.HelpdeskDelegate delegate = new app.environment.HelpdeskDelegate();
}
