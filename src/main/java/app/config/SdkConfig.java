package app.config;

import app.faq.tasks.UserSetup;

import java.lang.ref.WeakReference;

/**
 * The helpdesk's server config as the user setup waits on it. It holds the setup weakly, so a
 * setup that nobody else keeps can go.
 */
public class SdkConfig {
    public WeakReference<UserSetup> userSetupListener = new WeakReference<>(null);
}
