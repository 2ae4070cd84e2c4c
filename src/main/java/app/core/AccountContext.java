package app.core;

/** What the helpdesk needs from the device it runs on; SupportComponents is the Android one. */
public interface AccountContext {
}
