package app.chat;

import app.faq.tasks.UserSetup;

/** Hears where the user's setup stands (SetupProgressPresenter). */
public interface SetupListener {
    void onSetupStateChanged(UserSetup.UserSetupStatus status);
}
