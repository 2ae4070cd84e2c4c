package app.fetch;

import app.faq.tasks.UserSetup;

import java.lang.ref.WeakReference;

/** Where the fetch of the helpdesk's server config stands; it holds the waiting user setup weakly. */
public class ConfigFetchState {
    public WeakReference<UserSetup> listenerRef = new WeakReference<>(null);
}
